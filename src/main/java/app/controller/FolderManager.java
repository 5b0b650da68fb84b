/*
 * Prepares the fixed Windows folder layout: it creates the config and logs folders if they are
 * absent, then seeds password.txt with a default value and modulos.txt empty, leaving any existing
 * file untouched. The public path constants are shared with other classes, such as
 * PasswordManager, so those classes read the files created here. Every outcome is reported on the
 * console and no failure is thrown to the caller.
 */
package app.controller;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class FolderManager {
	public static final String RUTA_CONFIG = "C:\\1VOX4U\\config";
    private static final String RUTA_LOGS = "C:\\1VOX4U\\logs";
    public static final String ARCHIVO_PASSWORD = "C:\\1VOX4U\\config\\password.txt";
    public static final String ARCHIVO_MODULOS = "C:\\1VOX4U\\config\\modulos.txt";

    /**
     * Folders are handled before files because both files sit inside the config folder; if that
     * folder could not be made, the FileWriter below throws and the error is only printed.
     */
    public static void verificarOCrearCarpetasYArchivos() {
        String[] carpetas = {RUTA_CONFIG, RUTA_LOGS};

        // Verificar y crear carpetas si no existen
        for (String ruta : carpetas) {
            File carpeta = new File(ruta);
            if (!carpeta.exists()) {
                // mkdirs also creates missing parent folders, so a fresh drive gets the whole tree
                // in one call.
                if (carpeta.mkdirs()) {
                    System.out.println("Carpeta creada: " + ruta);
                } else {
                    System.err.println("Error al crear la carpeta: " + ruta);
                }
            } else {
                System.out.println("La carpeta ya existe: " + ruta);
            }
        }

        // Verificar y crear el archivo password.txt
        File archivoPassword = new File(ARCHIVO_PASSWORD);
        if (!archivoPassword.exists()) {
            try (FileWriter writer = new FileWriter(archivoPassword)) {
                writer.write("1234"); // Escribir la contraseña predeterminada
                System.out.println("Archivo password.txt creado con la contraseña predeterminada.");
            } catch (IOException e) {
                System.err.println("Error al crear el archivo password.txt: " + e.getMessage());
            }
        } else {
            System.out.println("El archivo password.txt ya existe.");
        }

        // Verificar y crear el archivo modulos.txt
        File archivoModulos = new File(ARCHIVO_MODULOS);
        if (!archivoModulos.exists()) {
            try (FileWriter writer = new FileWriter(archivoModulos)) {
                // Crear el archivo vacío
                writer.write(""); // Vacío por defecto
                System.out.println("Archivo modulos.txt creado vacío.");
            } catch (IOException e) {
                System.err.println("Error al crear el archivo modulos.txt: " + e.getMessage());
            }
        } else {
            System.out.println("El archivo modulos.txt ya existe.");
        }
    }

    public static void main(String[] args) {
        verificarOCrearCarpetasYArchivos();
    }
}
