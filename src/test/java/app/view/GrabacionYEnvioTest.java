package app.view;

import static app.view.Ventanas.abrir;
import static app.view.Ventanas.boton;
import static app.view.Ventanas.pulsar;
import static app.view.Ventanas.responder;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.controller.RecordingController;
import app.util.FtpUploader;

import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.List;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Grabar y enviar: el micrófono de prueba (stubs/) recibe un tono generado y dos servidores FTP de
 * pyftpdlib, en 127.0.0.1 y 127.0.0.2, hacen de módulos.
 */
class GrabacionYEnvioTest {

    /**
     * This is the login password for user pi on both servers, which FtpUploader also uses in the
     * last test.
     */
    static final String PASSWORD_FTP = "FTP_PASSWORD_PLACEHOLDER";
    static final String VOZ = "C:\\1VOX4U\\voz";
    /**
     * The servers are started once for the class and destroyed in detener.
     */
    static List<Process> servidores;

    @BeforeAll
    static void iniciar() throws Exception {
        servidores = List.of(servidorFtp("127.0.0.1"), servidorFtp("127.0.0.2"));
        // Tono de 440 Hz durante 6 s, 22.05 kHz mono: el micrófono lo convierte al formato que se abra
        AudioFormat formato = new AudioFormat(22050f, 16, 1, true, false);
        // 22050 samples per second for 6 s at 2 bytes per 16-bit sample gives 264600 bytes.
        ByteBuffer datos = ByteBuffer.allocate(22050 * 6 * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < 22050 * 6; i++) {
            // An amplitude of 16000 gives an RMS of about 16000/32768/√2 ≈ 0.35, above the 0.2
            // floor in assertTono.
            datos.putShort((short) (16000 * Math.sin(2 * Math.PI * 440 * i / 22050)));
        }
        File tono = new File("tono.wav");
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(datos.array()), formato, 22050 * 6),
                AudioFileFormat.Type.WAVE, tono);
        // Passed as an absolute path, so the file is found regardless of the reader's working
        // directory.
        System.setProperty("microfono.wav", tono.getAbsolutePath());
    }

    static Process servidorFtp(String ip) throws Exception {
        File raiz = new File("ftp-" + ip);
        // Each start wipes the old root, so earlier uploads are gone. It then recreates
        // audios/voceo, where uploads land.
        new ProcessBuilder("rm", "-rf", raiz.getPath()).start().waitFor();
        new File(raiz, "audios/voceo").mkdirs();
        // -w grants write access so uploads are accepted, and each server logs to its own file.
        Process p = new ProcessBuilder("/usr/bin/python3", "-m", "pyftpdlib", "-i", ip, "-p", "21", "-u", "pi",
                "-P", PASSWORD_FTP, "-d", raiz.getPath(), "-w").redirectErrorStream(true)
                .redirectOutput(new File("ftp-" + ip + ".log")).start();
        // The loop tries 100 times at 100 ms intervals, about 10 s in all, until a TCP connect to
        // port 21 succeeds.
        for (int i = 0; i < 100; i++) {
            try (Socket s = new Socket(ip, 21)) {
                return p;
            } catch (Exception e) {
                Thread.sleep(100);
            }
        }
        throw new AssertionError("No arrancó el servidor FTP en " + ip);
    }

    @AfterAll
    static void detener() {
        servidores.forEach(Process::destroy);
    }

    @AfterEach
    void cerrar() throws Exception {
        Ventanas.cerrarTodas();
    }

    static File[] subidos(String ip) {
        File[] archivos = new File("ftp-" + ip + "/audios/voceo").listFiles();
        // Sorting by path gives the fixed name order that the expected lists rely on.
        Arrays.sort(archivos);
        return archivos;
    }

    /** Decodifica el archivo con ffmpeg y devuelve su duración en segundos y su nivel RMS (0 a 1). */
    static double[] medir(File archivo) throws Exception {
        File wav = File.createTempFile("medida", ".wav");
        // ffmpeg turns any input, MP3 included, into mono 16-bit little-endian PCM, so the loop
        // can read plain shorts.
        new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-i", archivo.getAbsolutePath(), "-ac", "1",
                "-c:a", "pcm_s16le", wav.getPath()).inheritIO().start().waitFor();
        try (AudioInputStream in = AudioSystem.getAudioInputStream(wav)) {
            ByteBuffer datos = ByteBuffer.wrap(in.readAllBytes()).order(ByteOrder.LITTLE_ENDIAN);
            double suma = 0;
            int n = datos.capacity() / 2;
            for (int i = 0; i < n; i++) {
                double muestra = datos.getShort() / 32768.0;
                suma += muestra * muestra;
            }
            // Duration is sample count over frame rate. For example, 2.5 s of 44.1 kHz audio is
            // 110250 samples. RMS is the square root of the mean squared sample, scaled to -1..1.
            return new double[] {n / in.getFormat().getFrameRate(), Math.sqrt(suma / n)};
        } finally {
            wav.delete();
        }
    }

    static void assertTono(File archivo, double segundos) throws Exception {
        double[] medida = medir(archivo);
        assertEquals(segundos, medida[0], 0.6, "duración de " + archivo);
        assertTrue(medida[1] > 0.2, "nivel de " + archivo + ": " + medida[1]);
    }

    static void raton(JButton boton, int evento) {
        // A real press and a real release are needed to reach the button's mouse listeners
        // separately, which doClick would not do.
        SwingUtilities.invokeLater(() -> boton.dispatchEvent(
                new MouseEvent(boton, evento, System.currentTimeMillis(), 0, 10, 10, 1, false, MouseEvent.BUTTON1)));
    }

    /** Mantiene pulsado Grabar esos milisegundos. */
    static void grabar(MainView ventana, long milisegundos) throws Exception {
        raton(ventana.getBotonGrabar(), MouseEvent.MOUSE_PRESSED);
        Thread.sleep(milisegundos);
        raton(ventana.getBotonGrabar(), MouseEvent.MOUSE_RELEASED);
    }

    @Test
    void grabaConvierteYSubeUnaCopiaPorZonaACadaModulo() throws Exception {
        MainView ventana = abrir("Sala,127.0.0.1,Norte,Sur\nBodega,127.0.0.2,A,B,C,D\n");
        pulsar(ventana.getBotonSelecTodos());
        // With every zone selected and then C cleared, Sala sends zones 1 and 2 and Bodega sends
        // zones 1, 2 and 4.
        pulsar(boton(ventana, "Zona 3 (C)"));

        grabar(ventana, 2500);
        assertEquals("¿Está seguro de que desea enviar la grabación?", responder("Confirmación", 0));
        // El éxito se anuncia cuando ya terminaron todas las subidas
        assertEquals("Grabación procesada y enviada con éxito.", responder("Éxito", 0));

        assertTono(new File(VOZ, "VirtualRequest.wav"), 2.5);
        assertEquals("[PCPRUEBA_VirtualRequestZona1.mp3, PCPRUEBA_VirtualRequestZona2.mp3]",
                Arrays.toString(Arrays.stream(subidos("127.0.0.1")).map(File::getName).toArray()));
        assertEquals("[PCPRUEBA_VirtualRequestZona1.mp3, PCPRUEBA_VirtualRequestZona2.mp3, "
                + "PCPRUEBA_VirtualRequestZona4.mp3]",
                Arrays.toString(Arrays.stream(subidos("127.0.0.2")).map(File::getName).toArray()));
        for (File f : subidos("127.0.0.1")) {
            assertTono(f, 2.5);
        }
        for (File f : subidos("127.0.0.2")) {
            assertTono(f, 2.5);
        }
    }

    @Test
    void sinZonaAdvierteCancelarNoSubeYUnModuloCaidoDaError() throws Exception {
        new File(VOZ, "VirtualRequest.wav").delete();
        // 127.0.0.3 responde al escaneo pero no tiene servidor FTP
        MainView ventana = abrir("Sala,127.0.0.1,Norte,Sur\nCaido,127.0.0.3,X,Y\n");
        // The count is taken first, because files from other tests may already be in this folder.
        int antes = subidos("127.0.0.1").length;

        grabar(ventana, 300);
        assertEquals("Debe seleccionar al menos una zona para grabar.", responder("Advertencia", 0));
        assertFalse(new File(VOZ, "VirtualRequest.wav").exists());

        pulsar(boton(ventana, "Zona 2 (Sur)"));
        grabar(ventana, 500);
        // Button 1 is No, which cancels the send.
        responder("Confirmación", 1);
        assertEquals("El envío de la grabación fue cancelado.", responder("Cancelado", 0));
        // The pause gives any upload time to arrive before the test checks that none did.
        Thread.sleep(1000);
        assertEquals(antes, subidos("127.0.0.1").length);

        pulsar(boton(ventana, "Zona 2 (Sur)"));
        pulsar(boton(ventana, "Zona 1 (X)"));
        grabar(ventana, 500);
        responder("Confirmación", 0);
        assertEquals("Error al enviar el archivo al módulo con IP: 127.0.0.3 para la Zona 1", responder("Error", 0));
        Thread.sleep(1000);
        assertNull(Ventanas.abierto("Éxito"), "un envío fallido no se anuncia como éxito");
    }

    @Test
    void recordingControllerGrabaYConvierte() throws Exception {
        RecordingController controlador = new RecordingController();
        controlador.startRecording();
        Thread.sleep(1500);
        controlador.stopRecordingAndConvert();

        // RecordingController writes both the WAV and its MP3 into grabaciones under the working
        // directory.
        assertTono(new File("grabaciones/output.wav"), 1.5);
        assertTono(new File("grabaciones/output.mp3"), 1.5);
    }

    @Test
    void ftpUploaderDistingueCarpetasYRechazaUnLoginErroneo() throws Exception {
        FtpUploader uploader = new FtpUploader("127.0.0.1", 21, "pi", PASSWORD_FTP);
        assertTrue(uploader.directorioExiste("/audios/voceo"));
        assertFalse(uploader.directorioExiste("/audios/otra"));
        assertTrue(uploader.uploadFile("tono.wav", "/tono.wav"));

        // With the wrong password, uploadFile returns false and no file reaches the server root.
        FtpUploader intruso = new FtpUploader("127.0.0.1", 21, "pi", "otra");
        assertFalse(intruso.uploadFile("tono.wav", "/intruso.wav"));
        assertFalse(new File("ftp-127.0.0.1/intruso.wav").exists());
        uploader.desconectar();
    }
}
