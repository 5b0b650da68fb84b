package app.util;

import it.sauronsoftware.jave.AudioAttributes;
import it.sauronsoftware.jave.Encoder;
import it.sauronsoftware.jave.EncodingAttributes;
import it.sauronsoftware.jave.IgnoreErrorEncoder;

import java.io.File;
import java.io.IOException;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.TargetDataLine;

/**
 * Graba el micrófono a un archivo WAV y lo convierte a MP3, con el mismo formato y los mismos
 * ajustes que la ventana principal.
 */
public class MicRecorder {

    private TargetDataLine targetDataLine;
    private Thread recordingThread;

    // Método para iniciar la grabación en el archivo WAV indicado
    public void startRecording(String rutaWav) {
        try {
            // 44.1 kHz, 16 bits, estéreo, como MainView
            AudioFormat format = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, 44100.0f, 16, 2, 4, 44100.0f, false);
            targetDataLine = (TargetDataLine) AudioSystem.getLine(new DataLine.Info(TargetDataLine.class, format));
            targetDataLine.open(format);
            targetDataLine.start();
        } catch (Exception e) {
            throw new IllegalStateException("Error al acceder al micrófono: " + e.getMessage(), e);
        }

        File wavFile = new File(rutaWav);
        recordingThread = new Thread(() -> {
            // write lee hasta que la línea se cierra en stopRecording
            try (AudioInputStream audioStream = new AudioInputStream(targetDataLine)) {
                AudioSystem.write(audioStream, AudioFileFormat.Type.WAVE, wavFile);
                System.out.println("Grabación guardada en: " + wavFile.getAbsolutePath());
            } catch (IOException e) {
                System.err.println("Error al guardar la grabación: " + e.getMessage());
            }
        });
        recordingThread.start();
    }

    // Método para detener la grabación; vuelve cuando el WAV está completo
    public void stopRecording() {
        targetDataLine.stop();
        targetDataLine.close();
        try {
            recordingThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    // Método para convertir un WAV a MP3 (128 kbps, estéreo, 44.1 kHz)
    public void convertToMp3(String rutaWav, String rutaMp3) {
        AudioAttributes audio = new AudioAttributes();
        audio.setCodec("libmp3lame");
        audio.setBitRate(128000);
        audio.setChannels(2);
        audio.setSamplingRate(44100);

        EncodingAttributes attrs = new EncodingAttributes();
        attrs.setFormat("mp3");
        attrs.setAudioAttributes(audio);

        try {
            Encoder encoder = new IgnoreErrorEncoder();
            encoder.encode(new File(rutaWav), new File(rutaMp3), attrs);
            System.out.println("Archivo convertido a MP3: " + rutaMp3);
        } catch (Exception e) {
            throw new IllegalStateException("Error al convertir a MP3: " + e.getMessage(), e);
        }
    }
}
