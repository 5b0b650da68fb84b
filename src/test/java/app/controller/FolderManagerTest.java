/*
 * Checks FolderManager.main on the fixed paths it uses. After the password and modules files are
 * deleted, one run must create the config and logs folders, a password file holding 1234 and an
 * empty modules file. A second run after both files are overwritten must leave their contents
 * unchanged.
 */
package app.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

class FolderManagerTest {

    @Test
    void creaCarpetasYArchivosSoloCuandoFaltan() throws Exception {
        new File(FolderManager.ARCHIVO_PASSWORD).delete();
        new File(FolderManager.ARCHIVO_MODULOS).delete();

        FolderManager.main(new String[0]);
        assertTrue(new File(FolderManager.RUTA_CONFIG).isDirectory());
        assertTrue(new File("C:\\1VOX4U\\logs").isDirectory());
        assertEquals("1234", Files.readString(Paths.get(FolderManager.ARCHIVO_PASSWORD)));
        assertEquals("", Files.readString(Paths.get(FolderManager.ARCHIVO_MODULOS)));

        // Los archivos que ya existen no se tocan
        Files.writeString(Paths.get(FolderManager.ARCHIVO_PASSWORD), "clave");
        Files.writeString(Paths.get(FolderManager.ARCHIVO_MODULOS), "Sala,127.0.0.1,A,B\n");
        // This second run shows that the files are created only when absent and never reset.
        FolderManager.main(new String[0]);
        assertEquals("clave", Files.readString(Paths.get(FolderManager.ARCHIVO_PASSWORD)));
        assertEquals("Sala,127.0.0.1,A,B\n", Files.readString(Paths.get(FolderManager.ARCHIVO_MODULOS)));
    }
}
