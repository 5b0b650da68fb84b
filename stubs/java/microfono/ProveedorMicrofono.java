/*
 * STAND-IN: hace las veces del micrófono del computador, que estas máquinas no tienen. Un MixerProvider
 * de Java Sound con un solo mezclador, "MicrofonoSimulado", y en él una TargetDataLine (LineaMicrofono)
 * que entrega el WAV de -Dmicrofono.wav y luego silencio. Solo va en el classpath de las pruebas y del
 * arranque del README; se elige con -Djavax.sound.sampled.TargetDataLine=#MicrofonoSimulado.
 */
package microfono;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.TargetDataLine;
import javax.sound.sampled.spi.MixerProvider;

/**
 * A single shared mixer is handed out, and its only line type is a capture line for signed PCM.
 * Each getLine call builds a new LineaMicrofono. getMixer accepts either null or this mixer's own
 * info.
 */
public class ProveedorMicrofono extends MixerProvider {

    static final Mixer.Info INFO_MEZCLADOR = new Mixer.Info("MicrofonoSimulado", "1VOX4U",
            "Micrófono de prueba", "1.0") { };

    // PCM con signo de cualquier frecuencia, tamaño y canales, en los dos órdenes de bytes
    static final DataLine.Info INFO_LINEA = new DataLine.Info(TargetDataLine.class, new AudioFormat[] {
            new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED,
                    AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, false),
            new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED,
                    AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, true) },
            AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED);

    private static final Mixer MEZCLADOR = new Mezclador();

    @Override
    public Mixer.Info[] getMixerInfo() {
        return new Mixer.Info[] {INFO_MEZCLADOR};
    }

    @Override
    public Mixer getMixer(Mixer.Info info) {
        if (info != null && info != INFO_MEZCLADOR) {
            throw new IllegalArgumentException("Mezclador desconocido: " + info);
        }
        return MEZCLADOR;
    }

    /** Lo común del mezclador y de la línea: sin controles ni oyentes. */
    abstract static class LineaSinControles implements Line {

        @Override
        public Control[] getControls() {
            return new Control[0];
        }

        @Override
        public boolean isControlSupported(Control.Type control) {
            return false;
        }

        @Override
        public Control getControl(Control.Type control) {
            throw new IllegalArgumentException("Sin controles");
        }

        @Override
        public void addLineListener(LineListener listener) {
        }

        @Override
        public void removeLineListener(LineListener listener) {
        }
    }

    /** El mezclador: solo da líneas de captura. */
    static class Mezclador extends LineaSinControles implements Mixer {

        @Override
        public Mixer.Info getMixerInfo() {
            return INFO_MEZCLADOR;
        }

        @Override
        public Line.Info[] getSourceLineInfo() {
            return new Line.Info[0];
        }

        @Override
        public Line.Info[] getTargetLineInfo() {
            return new Line.Info[] {INFO_LINEA};
        }

        @Override
        public Line.Info[] getSourceLineInfo(Line.Info info) {
            return new Line.Info[0];
        }

        @Override
        public Line.Info[] getTargetLineInfo(Line.Info info) {
            return isLineSupported(info) ? getTargetLineInfo() : new Line.Info[0];
        }

        @Override
        public boolean isLineSupported(Line.Info info) {
            return info.matches(INFO_LINEA);
        }

        @Override
        public Line getLine(Line.Info info) {
            if (!isLineSupported(info)) {
                throw new IllegalArgumentException("Línea no soportada: " + info);
            }
            return new LineaMicrofono(INFO_LINEA);
        }

        @Override
        public int getMaxLines(Line.Info info) {
            return isLineSupported(info) ? AudioSystem.NOT_SPECIFIED : 0;
        }

        @Override
        public Line[] getSourceLines() {
            return new Line[0];
        }

        @Override
        public Line[] getTargetLines() {
            return new Line[0];
        }

        @Override
        public void synchronize(Line[] lines, boolean maintainSync) {
            throw new IllegalArgumentException("Sin sincronización");
        }

        @Override
        public void unsynchronize(Line[] lines) {
            throw new IllegalArgumentException("Sin sincronización");
        }

        @Override
        public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync) {
            return false;
        }

        @Override
        public Line.Info getLineInfo() {
            return new Line.Info(Mixer.class);
        }

        @Override
        public void open() {
        }

        @Override
        public void close() {
        }

        @Override
        public boolean isOpen() {
            return true;
        }
    }
}
