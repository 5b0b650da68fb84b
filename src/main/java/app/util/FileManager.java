package app.util;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.Collections;
import java.util.List;

public class FileManager {

    // Método para leer todas las líneas de un archivo (UTF-8)
    public static List<String> readFile(String ruta) throws IOException {
        return Files.readAllLines(Paths.get(ruta), StandardCharsets.UTF_8);
    }

    // Método para agregar una línea al final del archivo, creándolo si no existe
    public static void appendToFile(String ruta, String linea) throws IOException {
        Files.write(Paths.get(ruta), Collections.singletonList(linea), StandardCharsets.UTF_8,
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }
}
