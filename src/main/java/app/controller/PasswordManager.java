/*
 * Checks and replaces the password stored in the file that FolderManager creates. Validation reads
 * the whole file as UTF-8 and compares it after trimming; changes either write the raw text
 * directly or, after checking that both entries are non-empty and equal, write it with a line
 * break and read it back to confirm.
 */
package app.controller;

import app.util.FileManager;

import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

public class PasswordManager {

    private static final String PASSWORD_FILE = FolderManager.ARCHIVO_PASSWORD;

    public boolean validarPassword(String passwordIngresada) throws IOException {
        // Cargar la contraseña desde el archivo
        String passwordGuardada = new String(Files.readAllBytes(Paths.get(PASSWORD_FILE)), StandardCharsets.UTF_8).trim();

        // Validar si la contraseña ingresada es igual a la guardada en el archivo
        return passwordIngresada.equals(passwordGuardada);
    }
    
    public void escribirNuevaPassword(String nuevaPassword) throws IOException {
        // Replaces the whole file with the text as given, with no checks and no line break.
        Files.write(Paths.get(PASSWORD_FILE), nuevaPassword.getBytes(StandardCharsets.UTF_8));
    }
    
    public void cambiarPassword(String nuevaPassword, String confirmarPassword) throws IOException {
        if (nuevaPassword == null || confirmarPassword == null || nuevaPassword.isEmpty() || confirmarPassword.isEmpty()) {
            throw new IllegalArgumentException("Los campos de contraseña no pueden estar vacíos.");
        }

        // Verificar si ambas contraseñas coinciden
        if (!nuevaPassword.equals(confirmarPassword)) {
        	throw new IllegalArgumentException("Las contraseñas no coinciden. Por favor, intente de nuevo.");
        }

        try (FileWriter writer = new FileWriter(PASSWORD_FILE, StandardCharsets.UTF_8)) {
            writer.write(nuevaPassword + System.lineSeparator());
        }

        // Validar que se escribió correctamente
        List<String> lineas = FileManager.readFile(PASSWORD_FILE);
        // If the read-back yields no lines, get(0) throws IndexOutOfBoundsException instead of
        // this IOException.
        if (!lineas.get(0).trim().equals(nuevaPassword)) {
            throw new IOException("Error al guardar la nueva contraseña.");
        }
    }
}
