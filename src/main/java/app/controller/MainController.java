/*
 * Connects MainView's buttons to actions: hold-to-record audio capture, opening the configuration
 * window, selecting or clearing the zone list, and exiting. A press opens a capture line, creates
 * a fresh in-memory buffer and starts a thread that copies audio into it; the release stops that
 * line, interrupts the thread and reports the captured size. The three recording fields are shared
 * between these handlers, and a release after a failed press does nothing because the line is left
 * null.
 */
package app.controller;

import app.view.ConfigView;
import app.view.MainView;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.TargetDataLine;

public class MainController {

    private MainView mainView;
    private TargetDataLine microphone;
    private ByteArrayOutputStream audioStream;
    private Thread recordingThread;

    public MainController(MainView mainView) {
        this.mainView = mainView;
        initController();
    }

    private void initController() {
        // A mouse listener is used instead of an action listener so that press and release arrive
        // separately, which hold-to-record needs.
        mainView.getBotonGrabar().addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                handleRecordButtonPressed();
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                handleRecordButtonReleased();
            }
        });

        mainView.getBotonConfig().addActionListener(e -> handleConfigButton());
        mainView.getBotonSelecTodos().addActionListener(e -> handleSelectAllButton());
        mainView.getBotonDeselecTodos().addActionListener(e -> handleDeselectAllButton());
        mainView.getBotonSalir().addActionListener(e -> handleExitButton());
    }

    private void handleRecordButtonPressed() {
        try {
            // Signed 8-bit stereo at 16000 Hz, big-endian: each frame is 2 bytes, so the 1024-byte
            // buffer below holds 512 frames, about 32 ms of audio per read.
            AudioFormat format = new AudioFormat(16000.0f, 8, 2, true, true);
            DataLine.Info info = new DataLine.Info(TargetDataLine.class, format);
            microphone = (TargetDataLine) AudioSystem.getLine(info);
            microphone.open(format);
            microphone.start();

            audioStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];

            System.out.println("Grabación iniciada");

            // Mostrar "Grabando..."
            mainView.getBotonGrabar().setText("Grabando...");
            mainView.getLabelGrabando().setText("Grabando...");
            mainView.getLabelGrabando().setVisible(true); // Hacer visible el JLabel si lo habías deshabilitado

            // Hilo para capturar el audio
            recordingThread = new Thread(() -> {
                // read blocks until the buffer fills; once the release handler stops and closes
                // the line the read returns early, and the interrupt flag set there ends the loop.
                while (!Thread.currentThread().isInterrupted()) {
                    int bytesRead = microphone.read(buffer, 0, buffer.length);
                    audioStream.write(buffer, 0, bytesRead);
                }
            });
            recordingThread.start();

        } catch (LineUnavailableException ex) {
            microphone = null; // La línea no se abrió: no hay grabación que detener
            ex.printStackTrace();
        }
    }

    private void handleRecordButtonReleased() {
        if (microphone != null) {
            microphone.stop();
            microphone.close();
            // The line is stopped and closed before the interrupt because a read blocked on the
            // line does not react to interruption.
            recordingThread.interrupt();

            System.out.println("Grabación detenida");

            // Cambiar el texto del botón nuevamente
            mainView.getBotonGrabar().setText("Grabar");
            mainView.getLabelGrabando().setVisible(false); // Ocultar el JLabel si lo has deshabilitado

            saveAudio();
        }
    }

    private void saveAudio() {
        try {
            // Takes a snapshot of everything the thread has written so far and prints its length;
            // at 2 bytes per frame and 16000 frames per second, 64000 bytes is one second.
            byte[] audioData = audioStream.toByteArray();

            System.out.println("Audio guardado con éxito. Tamaño: " + audioData.length + " bytes");

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void handleConfigButton() {
        System.out.println("Configuración botón presionado");
        ConfigView configView = new ConfigView();
        new ConfigController(configView);
        configView.setVisible(true);
    }

    private void handleSelectAllButton() {
        System.out.println("Seleccionar todos botón presionado");
        int size = mainView.getListaZonasExistentes().getModel().getSize();
        // Selects from the first to the last index, for example 0 to 4 when the list holds five
        // zones.
        mainView.getListaZonasExistentes().setSelectionInterval(0, size - 1);
    }

    private void handleDeselectAllButton() {
        System.out.println("Deseleccionar todos botón presionado");
        mainView.getListaZonasExistentes().clearSelection();
    }

    private void handleExitButton() {
        System.out.println("Salir botón presionado");
        System.exit(0);
    }
}
