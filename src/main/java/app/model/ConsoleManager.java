package app.model;

import app.controller.FolderManager;
import app.util.FileManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ConsoleManager {
    private static final String CONSOLE_FILE = FolderManager.ARCHIVO_MODULOS;
    private static final String ZONES_FILE = "zonas.txt";

    // Método para agregar una nueva consola
    public void addConsole(String nombreModulo, String ip, String[] zonas) throws IOException {
        // Validar que se ingresaron el nombre del módulo y la IP
        if (nombreModulo == null || nombreModulo.isEmpty() || ip == null || ip.isEmpty()) {
            throw new IllegalArgumentException("El nombre del módulo y la IP son obligatorios.");
        }

        // Formato de línea: [Nombre del Módulo],[IP],[Zona1],[Zona2]...
        StringBuilder builder = new StringBuilder();
        builder.append(nombreModulo).append(",").append(ip);
        for (String zona : zonas) {
            builder.append(",").append(zona.trim());
        }

        // Guardar en el archivo
        FileManager.appendToFile(CONSOLE_FILE, builder.toString());
    }

    // Método para obtener todas las consolas
    public List<String> getConsoles() throws IOException {
        return FileManager.readFile(CONSOLE_FILE);
    }

    // Método para obtener zonas asociadas a una consola por nombre
    public List<String> getZones(String consoleName) throws IOException {
        List<String> zones = new ArrayList<>();
        List<String> allZones = FileManager.readFile(ZONES_FILE);
        for (String line : allZones) {
            String[] parts = line.split(",");
            if (parts[0].equals(consoleName)) {
                zones.add(parts[1]);
            }
        }
        return zones;
    }
}
