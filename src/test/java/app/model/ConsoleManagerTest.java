/*
 * Tests ConsoleManager against real files. addConsole appends one line per module, made of name,
 * IP and trimmed zones joined by commas, and rejects an empty IP or a null name. getConsoles
 * returns those lines and throws IOException when the modules file is missing. getZones reads
 * zonas.txt from the working directory.
 */
package app.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import app.controller.FolderManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.jupiter.api.Test;

class ConsoleManagerTest {

    ConsoleManager manager = new ConsoleManager();

    @Test
    void agregaAlArchivoDeModulosSoloConNombreEIpYLasLeeDeAhi() throws Exception {
        new File(FolderManager.ARCHIVO_MODULOS).delete();

        assertThrows(IllegalArgumentException.class, () -> manager.addConsole("Sala", "", new String[] {"A"}));
        assertThrows(IllegalArgumentException.class, () -> manager.addConsole(null, "127.0.0.1", new String[] {"A"}));
        manager.addConsole("Sala", "127.0.0.1", new String[] {" A", "B "});
        manager.addConsole("Patio", "127.0.0.2", new String[] {"1", "2", "3", "4"});

        assertEquals(List.of("Sala,127.0.0.1,A,B", "Patio,127.0.0.2,1,2,3,4"), manager.getConsoles());
    }

    @Test
    void leeZonasDeSuArchivoYFallaSinArchivoDeModulos() throws Exception {
        Files.write(Paths.get("zonas.txt"), List.of("S180,Norte", "D60,Patio", "S180,Sur"));

        // Only lines whose first field is S180 match, so the D60 line for Patio is skipped and
        // file order is kept: Norte, then Sur.
        assertEquals(List.of("Norte", "Sur"), manager.getZones("S180"));

        Files.deleteIfExists(Paths.get(FolderManager.ARCHIVO_MODULOS));
        assertThrows(IOException.class, manager::getConsoles);
    }
}
