/*
 * Configuration window with two titled form panels: one collects a module name, IP and
 * comma-separated zones and passes them to ConsoleManager.addConsole, the other collects a new
 * password twice and passes both to PasswordManager.cambiarPassword. Each button handler builds a
 * fresh manager per click and shows either a success dialog or the exception's own message.
 * Closing the window disposes it, and a window listener then constructs a new MainView, so control
 * goes back to a freshly built main window.
 */
package app.view;

import app.controller.PasswordManager;
import app.model.ConsoleManager;

import java.awt.GridLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

/**
 * Ventana de configuración: agrega módulos y cambia el password. Al cerrarla se vuelve a abrir la
 * ventana principal.
 */
public class ConfigView extends javax.swing.JFrame {

    /**
     * Only the two button handlers read these fields. Found depth-first from the content pane,
     * they come in this order, and the password fields count as text fields too.
     */
    private JTextField campoNombre = new JTextField(20);
    private JTextField campoIP = new JTextField(20);
    private JTextField campoZonas = new JTextField(20);
    private JPasswordField campoPassword = new JPasswordField(20);
    private JPasswordField campoConfirmar = new JPasswordField(20);

    public ConfigView() {
        setTitle("1VOX4U - Configuración");
        getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));

        // Panel para agregar un módulo
        JPanel panelModulo = new JPanel(new GridLayout(0, 2, 5, 5));
        panelModulo.setBorder(BorderFactory.createTitledBorder("Agregar Módulo"));
        panelModulo.add(new JLabel("Nombre del Módulo:"));
        panelModulo.add(campoNombre);
        panelModulo.add(new JLabel("IP:"));
        panelModulo.add(campoIP);
        panelModulo.add(new JLabel("Zonas (separadas por coma):"));
        panelModulo.add(campoZonas);
        // In a two-column grid with zero rows, the button sits alone in the left cell of a fourth
        // row.
        JButton botonAgregar = new JButton("Agregar Módulo");
        botonAgregar.addActionListener(evt -> agregarModulo());
        panelModulo.add(botonAgregar);
        add(panelModulo);

        // Panel para cambiar el password
        JPanel panelPassword = new JPanel(new GridLayout(0, 2, 5, 5));
        panelPassword.setBorder(BorderFactory.createTitledBorder("Cambiar Password"));
        panelPassword.add(new JLabel("Nuevo Password:"));
        panelPassword.add(campoPassword);
        panelPassword.add(new JLabel("Confirmar Password:"));
        panelPassword.add(campoConfirmar);
        JButton botonCambiar = new JButton("Cambiar Password");
        botonCambiar.addActionListener(evt -> cambiarPassword());
        panelPassword.add(botonCambiar);
        add(panelPassword);

        // Al cerrar la configuración se vuelve a la ventana principal
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // windowClosed only fires because DISPOSE_ON_CLOSE disposes the frame; with a hide-only
        // close operation this listener would never run.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                // The new main window reads the modules file again, so a module added here appears
                // in it.
                new MainView();
            }
        });
        // pack must come first, because setLocationRelativeTo(null) centres the frame using its
        // final packed size.
        pack();
        setLocationRelativeTo(null);
    }

    private void agregarModulo() {
        try {
            new ConsoleManager().addConsole(campoNombre.getText().trim(), campoIP.getText().trim(),
                    campoZonas.getText().split(","));
            JOptionPane.showMessageDialog(this, "Módulo agregado.", "Configuración", JOptionPane.INFORMATION_MESSAGE);
            // The fields are cleared only on success, so a rejected entry stays on screen for
            // correction.
            campoNombre.setText("");
            campoIP.setText("");
            campoZonas.setText("");
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    private void cambiarPassword() {
        try {
            // PasswordManager throws with a readable message for empty or mismatching values, and
            // the catch below displays that message.
            new PasswordManager().cambiarPassword(new String(campoPassword.getPassword()),
                    new String(campoConfirmar.getPassword()));
            JOptionPane.showMessageDialog(this, "Password cambiado.", "Configuración", JOptionPane.INFORMATION_MESSAGE);
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        } finally {
            // Both fields are cleared in every case, so after a mismatch the user must type both
            // values again.
            campoPassword.setText("");
            campoConfirmar.setText("");
        }
    }
}
