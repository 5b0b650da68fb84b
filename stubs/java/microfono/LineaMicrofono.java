/*
 * STAND-IN: la línea de captura del micrófono de prueba (ver ProveedorMicrofono). Entrega, a ritmo de
 * tiempo real mientras está iniciada, el WAV que nombra -Dmicrofono.wav convertido al formato abierto y
 * después silencio (solo silencio si no hay WAV). Detenida entrega 0 bytes; cerrada, el flujo termina.
 */
package microfono;

import java.io.File;
import java.io.IOException;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.TargetDataLine;

/**
 * Reads are paced by wall-clock time since start: read sleeps in 5 ms steps until enough whole
 * frames are due, then fills them from the WAV converted at open, followed by zeros. The frame
 * position counts only bytes already handed out.
 */
class LineaMicrofono extends ProveedorMicrofono.LineaSinControles implements TargetDataLine {

    private final DataLine.Info info;
    private volatile AudioFormat formato = new AudioFormat(44100f, 16, 2, true, false);
    private volatile boolean abierta;
    private volatile boolean activa;
    private AudioInputStream fuente;
    private long entregados;
    private long inicioNanos;

    LineaMicrofono(DataLine.Info info) {
        this.info = info;
    }

    @Override
    public void open(AudioFormat format, int bufferSize) throws LineUnavailableException {
        open(format);
    }

    @Override
    public synchronized void open(AudioFormat format) throws LineUnavailableException {
        if (!info.isFormatSupported(format)) {
            throw new IllegalArgumentException("Formato no soportado: " + format);
        }
        formato = format;
        String wav = System.getProperty("microfono.wav", "");
        if (!wav.isEmpty()) {
            try {
                fuente = AudioSystem.getAudioInputStream(format, AudioSystem.getAudioInputStream(new File(wav)));
            } catch (Exception e) {
                throw (LineUnavailableException) new LineUnavailableException("No se pudo leer " + wav).initCause(e);
            }
        }
        entregados = 0;
        abierta = true;
    }

    @Override
    public void open() throws LineUnavailableException {
        open(formato);
    }

    private long bytesPorSegundo() {
        return (long) formato.getFrameRate() * formato.getFrameSize();
    }

    @Override
    public int read(byte[] b, int off, int len) {
        int tamanoCuadro = formato.getFrameSize();
        len -= len % tamanoCuadro;
        int leidos = 0;
        while (leidos < len && activa) {
            long disponibles;
            synchronized (this) {
                disponibles = (System.nanoTime() - inicioNanos) * bytesPorSegundo() / 1_000_000_000L - entregados;
                disponibles = Math.min(len - leidos, disponibles - disponibles % tamanoCuadro);
                if (disponibles > 0) {
                    llenar(b, off + leidos, (int) disponibles);
                    entregados += disponibles;
                    leidos += disponibles;
                    continue;
                }
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        return leidos == 0 && !abierta ? -1 : leidos;
    }

    // Copia del WAV mientras quede y silencio después
    private void llenar(byte[] b, int off, int len) {
        int n = 0;
        try {
            while (fuente != null && n < len) {
                int r = fuente.read(b, off + n, len - n);
                if (r < 0) {
                    fuente = null;
                } else {
                    n += r;
                }
            }
        } catch (IOException e) {
            fuente = null;
        }
        java.util.Arrays.fill(b, off + n, off + len, (byte) 0);
    }

    @Override
    public synchronized void start() {
        if (abierta && !activa) {
            // Cuenta el tiempo desde aquí, descontando lo ya entregado
            inicioNanos = System.nanoTime() - entregados * 1_000_000_000L / bytesPorSegundo();
            activa = true;
        }
    }

    @Override
    public void stop() {
        activa = false;
    }

    @Override
    public synchronized void close() {
        activa = false;
        abierta = false;
        fuente = null;
    }

    /**
     * drain and flush do nothing here, whereas on a real capture line flush discards data held in
     * the line's internal buffer.
     */
    @Override
    public void drain() {
    }

    @Override
    public void flush() {
    }

    @Override
    public boolean isRunning() {
        return activa;
    }

    @Override
    public boolean isActive() {
        return activa;
    }

    @Override
    public boolean isOpen() {
        return abierta;
    }

    @Override
    public AudioFormat getFormat() {
        return formato;
    }

    @Override
    public int getBufferSize() {
        return (int) bytesPorSegundo() / 2;
    }

    @Override
    public int available() {
        return 0;
    }

    @Override
    public int getFramePosition() {
        return (int) getLongFramePosition();
    }

    @Override
    public synchronized long getLongFramePosition() {
        return entregados / formato.getFrameSize();
    }

    @Override
    public long getMicrosecondPosition() {
        return (long) (getLongFramePosition() * 1_000_000L / formato.getFrameRate());
    }

    @Override
    public float getLevel() {
        return AudioSystem.NOT_SPECIFIED;
    }

    @Override
    public Line.Info getLineInfo() {
        return info;
    }
}
