/*
 * Uploads files to an FTP server and checks for remote directories with Apache Commons Net. Each
 * public check or upload opens its own session through conectar, does one operation and closes it
 * in a finally block, so no session stays open between calls and callers need no separate connect
 * step. Errors are printed and turned into a false result rather than thrown.
 */
package app.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

public class FtpUploader {
    private String server;
    private int port;
    private String user;
    private String password;
    /**
     * One client is reused for every session; each operation connects and disconnects it again.
     */
    private FTPClient ftpClient;

    public FtpUploader(String server, int port, String user, String password) {
        this.server = server;
        this.port = port;
        this.user = user;
        this.password = password;
        this.ftpClient = new FTPClient();
    }

    // Método para conectar al servidor FTP
    private boolean conectar() {
        // Logs in with the stored credentials, then switches to passive mode and binary transfers
        // so file bytes are sent unchanged; these settings are applied anew for each session. A
        // refused login disconnects and returns false.
        try {
            ftpClient.connect(server, port);
            boolean login = ftpClient.login(user, password);
            if (!login) {
                System.err.println("Error al iniciar sesión en el servidor FTP.");
                ftpClient.disconnect();
                return false;
            }
            ftpClient.enterLocalPassiveMode();
            ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
            return true;
        } catch (IOException e) {
            System.err.println("Error al conectar con el servidor FTP: " + e.getMessage());
            try {
                ftpClient.disconnect(); // Cerrar el socket si la conexión llegó a abrirse
            } catch (IOException ex) {
                System.err.println("Error al cerrar la conexión FTP: " + ex.getMessage());
            }
            return false;
        }
    }

    // Método para desconectar del servidor FTP
    public void desconectar() {
        try {
            // The check skips logout when no session is open, for example after conectar has
            // already disconnected.
            if (ftpClient.isConnected()) {
                ftpClient.logout();
                ftpClient.disconnect();
                System.out.println("Desconectado del servidor FTP.");
            }
        } catch (IOException e) {
            System.err.println("Error al cerrar la conexión FTP: " + e.getMessage());
        }
    }

 // Método para verificar si un directorio existe en el servidor FTP
    public boolean directorioExiste(String rutaDirectorio) {
        boolean existe = false;
        if (conectar()) {
            try {
                // Cambiamos el directorio de trabajo actual
                ftpClient.changeWorkingDirectory(rutaDirectorio);
                // Verificamos el código de respuesta
                int respuesta = ftpClient.getReplyCode();
                // Any other reply, such as a refusal for a missing path, leaves existe false.
                existe = (respuesta == FTPReply.FILE_ACTION_OK); // Código 250 indica que el comando fue exitoso.
            } catch (IOException e) {
                System.err.println("Error al verificar directorio en el servidor FTP: " + e.getMessage());
            } finally {
                desconectar();
            }
        }
        return existe;
    }

    // Método para subir un archivo al servidor FTP
    public boolean uploadFile(String localFilePath, String remoteFilePath) {
        boolean exito = false;
        if (conectar()) {
            try {
                File localFile = new File(localFilePath);
                if (!localFile.exists()) {
                    System.err.println("El archivo local no existe: " + localFilePath);
                    // The early return still runs the finally block, so the session opened for
                    // this call is closed.
                    return false;
                }

                try (FileInputStream fis = new FileInputStream(localFile)) {
                    // storeFile returns false when the server refuses the transfer;
                    // try-with-resources closes the local stream either way.
                    exito = ftpClient.storeFile(remoteFilePath, fis);
                    if (exito) {
                        System.out.println("Archivo subido correctamente a " + remoteFilePath);
                    } else {
                        System.err.println("Error al subir el archivo.");
                    }
                }
            } catch (IOException e) {
                System.err.println("Error al subir el archivo al servidor FTP: " + e.getMessage());
            } finally {
                desconectar();
            }
        }
        return exito;
    }
}
