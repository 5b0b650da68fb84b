/*
 * UI tests of the main window, each built from a chosen modules file. They cover the startup
 * scan's text and which zone check boxes it enables, the select, deselect and invert buttons, the
 * password gate before configuration, and the About dialog. titulosModulos and estado read the
 * window back as plain strings. VigilanteDeHilo records repaints and invalidations made off the
 * event thread.
 */
package app.view;

import static app.view.Ventanas.abrir;
import static app.view.Ventanas.boton;
import static app.view.Ventanas.buscar;
import static app.view.Ventanas.pulsar;
import static app.view.Ventanas.responder;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.controller.FolderManager;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class MainViewTest {

    /**
     * Patio's IP "[::1" is not a valid address, so the scan reports it as invalid and its zones
     * stay disabled.
     */
    static final String DOS_MODULOS = "Sala,127.0.0.1,Norte,Sur\nPatio,[::1,A,B,C,D\n";

    @AfterEach
    void cerrar() throws Exception {
        Ventanas.cerrarTodas();
    }

    static List<String> titulosModulos(MainView ventana) {
        return buscar(ventana.getContentPane(), JPanel.class).stream()
                .filter(p -> p.getBorder() instanceof TitledBorder)
                .map(p -> ((TitledBorder) p.getBorder()).getTitle()).collect(Collectors.toList());
    }

    static String estado(MainView ventana) {
        // Each line holds "+" or "-" for enabled, "x" or a space for selected, then the label.
        // Because a space sorts before "x", "+  Zona 2 (Sur)" comes before "+x Zona 1 (Norte)".
        return buscar(ventana.getContentPane(), JCheckBox.class).stream()
                .map(c -> (c.isEnabled() ? "+" : "-") + (c.isSelected() ? "x " : "  ") + c.getText())
                .sorted().collect(Collectors.joining("\n"));
    }

    /** Anota los componentes que se repintan o se invalidan fuera del hilo de eventos. */
    static class VigilanteDeHilo extends RepaintManager {
        /**
         * A copy-on-write list lets background threads add names while the test thread reads it.
         */
        final List<String> fueraDelHilo = new CopyOnWriteArrayList<>();

        @Override
        public void addDirtyRegion(JComponent c, int x, int y, int w, int h) {
            anotar(c);
            super.addDirtyRegion(c, x, y, w, h);
        }

        @Override
        public synchronized void addInvalidComponent(JComponent c) {
            anotar(c);
            super.addInvalidComponent(c);
        }

        void anotar(JComponent c) {
            // Only calls made outside the event thread are noted, by component class name.
            if (!SwingUtilities.isEventDispatchThread()) {
                fueraDelHilo.add(c.getClass().getSimpleName());
            }
        }
    }

    @Test
    void arranqueMuestraLosModulosYElEscaneoHabilitaSoloLosAlcanzables() throws Exception {
        VigilanteDeHilo vigilante = new VigilanteDeHilo();
        // The watcher is active only while the window opens and its scan runs; setting null
        // removes it afterwards.
        RepaintManager.setCurrentManager(vigilante);
        MainView ventana = abrir(DOS_MODULOS + "Torre,127.255.255.255,X,Y,Z\n");
        RepaintManager.setCurrentManager(null);
        // El escaneo corre en segundo plano, pero toca las zonas y muestra su diálogo en el hilo de eventos
        assertEquals(List.of(), vigilante.fueraDelHilo);

        assertEquals("1234", Files.readString(Paths.get(FolderManager.ARCHIVO_PASSWORD)));
        assertEquals(4, ventana.getIconImages().size());
        // The expected titles pair Sala's two zones with S180, Patio's four with D60, and Torre's
        // three with Desconocido.
        assertTrue(titulosModulos(ventana).containsAll(List.of(
                "Módulo: Sala - IP: 127.0.0.1 - Tipo de Consola: S180",
                "Módulo: Patio - IP: [::1 - Tipo de Consola: D60",
                "Módulo: Torre - IP: 127.255.255.255 - Tipo de Consola: Desconocido")));
        // The marks are ✓ for online, ! for an invalid address and E for a failed connection.
        String esperado = "Resultados de la Validación de Zonas:\n✓ Sala (127.0.0.1): En Línea\n"
                + "! Patio ([::1): Inválido o desconocido\nE Torre (127.255.255.255): Error de conexión";
        assertEquals(esperado, Ventanas.ultimoEscaneo);
        // Only Sala answered as online, so only Norte and Sur are enabled.
        assertEquals(String.join("\n", "+  Zona 1 (Norte)", "+  Zona 2 (Sur)", "-  Zona 1 (A)", "-  Zona 1 (X)",
                "-  Zona 2 (B)", "-  Zona 2 (Y)", "-  Zona 3 (C)", "-  Zona 3 (Z)", "-  Zona 4 (D)"), estado(ventana));

        // "Revisar Zonas" repite el escaneo
        pulsar(boton(ventana, "Revisar Zonas"));
        assertEquals(esperado, responder("Revisión de Zonas", 0));
    }

    @Test
    void sinModulosNoHayEscaneoNiZonas() throws Exception {
        MainView ventana = abrir("");

        assertTrue(buscar(ventana.getContentPane(), JCheckBox.class).isEmpty());
        assertTrue(Files.exists(Paths.get(FolderManager.RUTA_CONFIG)));
    }

    @Test
    void botonesDeSeleccionActuanSoloSobreZonasHabilitadas() throws Exception {
        MainView ventana = abrir(DOS_MODULOS);
        JCheckBox norte = buscar(ventana.getContentPane(), JCheckBox.class).stream()
                .filter(c -> c.getText().equals("Zona 1 (Norte)")).findFirst().orElseThrow();

        // Selecting all checks only the enabled boxes.
        pulsar(ventana.getBotonSelecTodos());
        assertEquals(String.join("\n", "+x Zona 1 (Norte)", "+x Zona 2 (Sur)", "-  Zona 1 (A)", "-  Zona 2 (B)",
                "-  Zona 3 (C)", "-  Zona 4 (D)"), estado(ventana));

        pulsar(norte);
        // Invert flips only the enabled boxes: Norte, just unchecked, comes back on and Sur goes
        // off.
        pulsar(boton(ventana, "Invertir Selección"));
        assertEquals(String.join("\n", "+  Zona 2 (Sur)", "+x Zona 1 (Norte)", "-  Zona 1 (A)", "-  Zona 2 (B)",
                "-  Zona 3 (C)", "-  Zona 4 (D)"), estado(ventana));

        pulsar(ventana.getBotonDeselecTodos());
        assertFalse(estado(ventana).contains("x"));
    }

    @Test
    void passwordIncorrectoSeRechazaYElCorrectoAbreLaConfiguracion() throws Exception {
        MainView ventana = abrir(DOS_MODULOS);

        pulsar(ventana.getBotonConfig());
        escribirPassword("99");
        responder("Autenticación Requerida", 0);
        assertEquals("Password incorrecto.", responder("Error", 0));
        // A wrong password leaves the main window open.
        assertTrue(ventana.isDisplayable());

        pulsar(ventana.getBotonConfig());
        JDialog dialogo = escribirPassword("1234");
        JPasswordField campo = buscar(dialogo, JPasswordField.class).get(0);
        pulsar(boton(dialogo, "Mostrar Password"));
        // Mostrar Password toggles the echo char between 0, which shows plain text, and '*'.
        assertEquals(0, campo.getEchoChar());
        pulsar(boton(dialogo, "Mostrar Password"));
        assertEquals('*', campo.getEchoChar());
        responder("Autenticación Requerida", 0);

        // An empty invokeAndWait lets the dispose queued by the accepted password run first.
        SwingUtilities.invokeAndWait(() -> { });
        assertFalse(ventana.isDisplayable());
        Ventanas.visible(ConfigView.class);
    }

    static JDialog escribirPassword(String password) throws Exception {
        JDialog dialogo = Ventanas.esperar("Autenticación Requerida");
        JPasswordField campo = buscar(dialogo, JPasswordField.class).get(0);
        Ventanas.escribir(campo, password);
        return dialogo;
    }

    @Test
    void acercaDeMuestraLogoVersionYSoporte() throws Exception {
        // An empty modules file means no scan dialogs appear before the About button is pressed.
        MainView ventana = abrir("");

        pulsar(boton(ventana, "Acerca De"));
        JDialog dialogo = Ventanas.esperar("Acerca de");
        assertTrue(buscar(dialogo, JLabel.class).stream()
                .anyMatch(l -> l.getIcon() != null && l.getIcon().getIconWidth() == 80));
        String texto = responder("Acerca de", 0);
        assertTrue(texto.contains("Versión de la Aplicación: 4.0.0"));
        assertTrue(texto.contains("Número de Soporte Técnico:"));
    }
}
