/*
 * Drives ConfigView end to end through the Ventanas helpers. It opens the main window with two
 * modules and authenticates with the default password 1234 to reach configuration. It then submits
 * empty and valid module and password forms, reading each answer dialog, and checks what lands in
 * the modules and password files. Finally it closes the window to see the reopened main window
 * rescan and list the new module.
 */
package app.view;

import static app.view.Ventanas.abrir;
import static app.view.Ventanas.boton;
import static app.view.Ventanas.buscar;
import static app.view.Ventanas.escribir;
import static app.view.Ventanas.pulsar;
import static app.view.Ventanas.responder;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.controller.FolderManager;

import java.awt.event.WindowEvent;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ConfigViewTest {

    @AfterEach
    void cerrar() throws Exception {
        Ventanas.cerrarTodas();
    }

    @Test
    void agregaModuloCambiaPasswordYAlCerrarVuelveLaPrincipalConElModulo() throws Exception {
        MainView principal = abrir(MainViewTest.DOS_MODULOS);
        pulsar(principal.getBotonConfig());
        MainViewTest.escribirPassword("1234");
        responder("Autenticación Requerida", 0);
        ConfigView config = Ventanas.visible(ConfigView.class);
        // Indices 0 to 2 are name, IP and zones; 3 and 4 are the new and confirming password
        // fields.
        List<JTextField> campos = buscar(config.getContentPane(), JTextField.class);

        pulsar(boton(config, "Agregar Módulo"));
        assertEquals("El nombre del módulo y la IP son obligatorios.", responder("Error", 0));
        escribir(campos.get(0), "Bodega");
        escribir(campos.get(1), "127.0.0.2");
        escribir(campos.get(2), "Uno, Dos");
        pulsar(boton(config, "Agregar Módulo"));
        responder("Configuración", 0);
        List<String> lineas = Files.readAllLines(Paths.get(FolderManager.ARCHIVO_MODULOS));
        assertEquals("Bodega,127.0.0.2,Uno,Dos", lineas.get(lineas.size() - 1));

        pulsar(boton(config, "Cambiar Password"));
        assertEquals("Los campos de contraseña no pueden estar vacíos.", responder("Error", 0));
        escribir(campos.get(3), "abcd");
        escribir(campos.get(4), "abce");
        pulsar(boton(config, "Cambiar Password"));
        assertEquals("Las contraseñas no coinciden. Por favor, intente de nuevo.", responder("Error", 0));
        escribir(campos.get(3), "abcd");
        escribir(campos.get(4), "abcd");
        pulsar(boton(config, "Cambiar Password"));
        responder("Configuración", 0);
        // trim removes the line break that cambiarPassword writes after the password.
        assertEquals("abcd", Files.readString(Paths.get(FolderManager.ARCHIVO_PASSWORD)).trim());

        // The close is posted without waiting, because the reopened MainView starts a scan whose
        // modal dialogs contestarEscaneo must answer from this thread.
        SwingUtilities.invokeLater(() -> config.dispatchEvent(new WindowEvent(config, WindowEvent.WINDOW_CLOSING)));
        Ventanas.contestarEscaneo();
        assertTrue(Ventanas.ultimoEscaneo.contains("✓ Bodega (127.0.0.2): En Línea"));
        assertTrue(MainViewTest.titulosModulos(Ventanas.visible(MainView.class)).contains("Módulo: Bodega - IP: 127.0.0.2 - Tipo de Consola: S180"));
    }
}
