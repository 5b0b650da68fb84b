/*
 * Exercises PasswordManager against the real password file, which verificarOCrearCarpetasYArchivos
 * creates first. A written password validates and any other does not. cambiarPassword throws
 * IllegalArgumentException on a null or differing confirmation and leaves the stored value
 * untouched, while a matching pair replaces it.
 */
package app.controller;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class PasswordManagerTest {

    @Test
    void validaContraLoGuardadoYUnCambioRechazadoNoLoToca() throws Exception {
        FolderManager.verificarOCrearCarpetasYArchivos();
        PasswordManager manager = new PasswordManager();

        manager.escribirNuevaPassword("clave");
        assertTrue(manager.validarPassword("clave"));
        assertFalse(manager.validarPassword("otra"));

        assertThrows(IllegalArgumentException.class, () -> manager.cambiarPassword("nueva", null));
        assertThrows(IllegalArgumentException.class, () -> manager.cambiarPassword("nueva", "nuevo"));
        assertTrue(manager.validarPassword("clave"));

        // cambiarPassword guarda con salto de línea; la validación lo ignora
        manager.cambiarPassword("nueva", "nueva");
        assertTrue(manager.validarPassword("nueva"));
    }
}
