package app.view;

import app.controller.FolderManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowListener;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Ayudas de las pruebas: arrancan la ventana principal como lo hace el programa y contestan sus
 * diálogos modales pulsando sus botones.
 */
final class Ventanas {

    static String ultimoEscaneo;

    /** Deja modulos.txt con ese contenido, sin password.txt, y abre la ventana principal. */
    static MainView abrir(String modulos) throws Exception {
        new File(FolderManager.ARCHIVO_PASSWORD).delete();
        Files.write(Paths.get(FolderManager.ARCHIVO_MODULOS), modulos.getBytes(StandardCharsets.UTF_8));
        MainView[] ventana = new MainView[1];
        SwingUtilities.invokeLater(() -> ventana[0] = new MainView());
        if (!modulos.isEmpty()) {
            contestarEscaneo();
        }
        while (ventana[0] == null) {
            Thread.sleep(20);
        }
        return ventana[0];
    }

    /** Contesta los diálogos del escaneo con que arranca la ventana principal. */
    static void contestarEscaneo() throws Exception {
        ultimoEscaneo = responder("Revisión de Zonas", 0);
        responder("Escaneo finalizado", 0);
    }

    /** El diálogo visible con ese título, o null. */
    static JDialog abierto(String titulo) {
        for (Window w : Window.getWindows()) {
            if (w instanceof JDialog && w.isShowing() && titulo.equals(((JDialog) w).getTitle())) {
                return (JDialog) w;
            }
        }
        return null;
    }

    /** Espera un diálogo visible con ese título. */
    static JDialog esperar(String titulo) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            JDialog dialogo = abierto(titulo);
            if (dialogo != null) {
                return dialogo;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("No apareció el diálogo: " + titulo);
    }

    /** Espera el diálogo, pulsa su botón n (0: OK o Sí, 1: Cancelar o No) y devuelve su texto. */
    static String responder(String titulo, int boton) throws Exception {
        JDialog dialogo = esperar(titulo);
        String texto = buscar(dialogo, JLabel.class).stream().map(JLabel::getText).filter(t -> t != null).collect(Collectors.joining("\n"));
        pulsar(buscar(buscar(dialogo, JOptionPane.class).get(0), JButton.class).get(boton));
        while (dialogo.isShowing()) {
            Thread.sleep(20);
        }
        return texto;
    }

    /** Pulsa un botón en el hilo de eventos, sin esperar a lo que abra. */
    static void pulsar(AbstractButton boton) throws Exception {
        SwingUtilities.invokeLater(boton::doClick);
        SwingUtilities.invokeAndWait(() -> { });
    }

    static AbstractButton boton(Container ventana, String texto) {
        return buscar(ventana, AbstractButton.class).stream().filter(b -> texto.equals(b.getText())).findFirst()
                .orElseThrow();
    }

    static <T> List<T> buscar(Container raiz, Class<T> tipo) {
        List<T> encontrados = new ArrayList<>();
        for (Component c : raiz.getComponents()) {
            if (tipo.isInstance(c)) {
                encontrados.add(tipo.cast(c));
            }
            if (c instanceof Container) {
                encontrados.addAll(buscar((Container) c, tipo));
            }
        }
        return encontrados;
    }

    /** La ventana visible de ese tipo. */
    static <T extends Frame> T visible(Class<T> tipo) {
        return Arrays.stream(Frame.getFrames()).filter(f -> tipo.isInstance(f) && f.isShowing()).map(tipo::cast)
                .findFirst().orElseThrow(() -> new AssertionError("No hay ventana " + tipo.getSimpleName()));
    }

    static void escribir(JTextField campo, String texto) throws Exception {
        SwingUtilities.invokeAndWait(() -> campo.setText(texto));
    }

    /** Cierra todas las ventanas que dejó una prueba, sin que la configuración reabra la principal. */
    static void cerrarTodas() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
                for (WindowListener l : w.getWindowListeners()) {
                    w.removeWindowListener(l);
                }
                w.dispose();
            }
        });
    }
}
