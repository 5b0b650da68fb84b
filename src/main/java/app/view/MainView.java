package app.view;

import app.controller.FolderManager;
import app.controller.PasswordManager;
import app.util.FileManager;
import app.util.FtpUploader;

import it.sauronsoftware.jave.AudioAttributes;
import it.sauronsoftware.jave.Encoder;
import it.sauronsoftware.jave.EncodingAttributes;
import it.sauronsoftware.jave.IgnoreErrorEncoder;

import org.apache.commons.net.ftp.FTP;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.TargetDataLine;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.plaf.basic.BasicButtonUI;

public class MainView extends javax.swing.JFrame {

    /**
     * Punto de entrada de la aplicación.
     */
    public static void main(String[] args) {
        try {
            // On failure the default look and feel stays in place.
            UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The frame is built on the event dispatch thread.
        SwingUtilities.invokeLater(() -> new MainView().setVisible(true));
    }

    // Indicador de si la grabación está activa
    private boolean isRecording = false;

    // Línea de audio para grabación
    private TargetDataLine targetDataLine;

    // Hilo que escribe el WAV de la grabación en curso
    private Thread recordingThread;

    // Componentes de la interfaz
    private JPanel panelConsolas;
    private JScrollPane scrollPaneConsolas;

    private JButton botonGrabar = new CustomButton("Grabar");

    private JButton botonConfig;
    private JButton botonSelecTodos;
    private JButton botonDeselecTodos;
    private JButton botonSalir;
    private JButton botonInvertSelect;
    private JButton botonEspecificaciones;

    // Ruta de almacenamiento para archivos de grabación
    private static final String RUTA_VOZ = "C:\\1VOX4U\\voz";

    private JPanel panelBotones;

    private JLabel labelGrabando; // Campo para el indicador "Grabando"

    private JPanel panelZonas;

    public MainView() {
        // Configuración inicial del botón grabar
        botonGrabar.setPreferredSize(new Dimension(200, 50));
        botonGrabar.setBackground(new Color(220, 220, 220));
        botonGrabar.setForeground(Color.BLACK);

        // The folders are created before the permission checks. validarPermisoArchivos would also
        // create RUTA_VOZ if it were missing.
        FolderManager.verificarOCrearCarpetasYArchivos();
        // Validar permisos iniciales
        validarPermisosIniciales();
        initComponents();
        this.isRecording = false;
        this.setTitle("1VOX4U - MICRÓFONO VIRTUAL");

        try {
            // Cargar los íconos desde recursos
            URL iconURL16 = this.getClass().getResource("/Icono16x16.png");
            URL iconURL32 = this.getClass().getResource("/Icono32x32.png");
            URL iconURL128 = this.getClass().getResource("/Icono128x128.png");
            URL iconURL256 = this.getClass().getResource("/Icono256x256.png");

            List<Image> icons = new ArrayList<>();

            // Missing icon sizes are skipped, and the window uses whichever sizes were found.
            if (iconURL16 != null) {
                icons.add(new ImageIcon(iconURL16).getImage());
            } else {
                System.err.println("No se pudo cargar el ícono de 16x16: El archivo no fue encontrado.");
            }

            if (iconURL32 != null) {
                icons.add(new ImageIcon(iconURL32).getImage());
            } else {
                System.err.println("No se pudo cargar el ícono de 32x32: El archivo no fue encontrado.");
            }

            if (iconURL128 != null) {
                icons.add(new ImageIcon(iconURL128).getImage());
            } else {
                System.err.println("No se pudo cargar el ícono de 128x128: El archivo no fue encontrado.");
            }

            if (iconURL256 != null) {
                icons.add(new ImageIcon(iconURL256).getImage());
            } else {
                System.err.println("No se pudo cargar el ícono de 256x256: El archivo no fue encontrado.");
            }

            if (!icons.isEmpty()) {
                this.setIconImages(icons);
            } else {
                System.err.println("No se pudo cargar ningún ícono válido.");
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.err.println("Error al cargar los íconos: " + e.getMessage());
        }

        // Configuración de la ventana principal
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setMinimumSize(new Dimension(900, 600));
        setLocationRelativeTo(null); // Centrar la ventana
        setVisible(true);
        // Needs panelConsolas, which initComponents has already created.
        cargarModulosYZonas(); // Cargar y mostrar módulos y zonas
        setVisible(true);

        inicializarModelosZonas();
        // The modal progress dialog blocks here until the scan finishes, so the constructor does
        // not return before the zones have been checked.
        realizarEscaneoAutomaticoConProgreso();

    }

    /**
     * Inicializa los componentes de la interfaz principal.
     */
    private void initComponents() {
        // Configuración del layout principal
        setLayout(new BorderLayout(10, 10));

        // Título principal de la ventana, tipo cabecera
        JLabel tituloPrincipal = new JLabel("1VOX4U - Micrófono Virtual", SwingConstants.CENTER);
        tituloPrincipal.setFont(new Font("Helvetica Neue", Font.BOLD, 22));
        tituloPrincipal.setOpaque(true);
        tituloPrincipal.setBackground(new Color(240, 240, 240));
        tituloPrincipal.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10)); // Espaciado interno
        add(tituloPrincipal, BorderLayout.NORTH); // Lo agregamos al norte (arriba) del borderlayout principal

        // Panel central para mostrar las zonas y consolas
        panelConsolas = new JPanel();
        panelConsolas.setLayout(new GridBagLayout());
        panelConsolas.setBackground(Color.WHITE);

        // ScrollPane para mostrar contenido si hay muchos elementos
        scrollPaneConsolas = new JScrollPane(panelConsolas);
        scrollPaneConsolas.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPaneConsolas.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        scrollPaneConsolas.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.GRAY, 1),
                "Zonas y Consolas", TitledBorder.LEFT, TitledBorder.TOP, new Font("Arial", Font.BOLD, 14)));
        scrollPaneConsolas.setBackground(new Color(250, 250, 250));
        add(scrollPaneConsolas, BorderLayout.CENTER); // Central

        // Panel de botones
        panelBotones = new JPanel();
        // Nine rows for eight buttons leave one empty cell at the bottom.
        panelBotones.setLayout(new GridLayout(9, 1, 12, 12)); // Organización vertical con espaciado
        panelBotones.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        panelBotones.setBackground(new Color(240, 240, 240));

        // Botón "Grabar"
        botonGrabar = new JButton("Grabar");
        botonGrabar.setFont(new Font("Arial", Font.BOLD, 16));
        botonGrabar.setPreferredSize(new Dimension(200, 40));
        botonGrabar.setBorder(BorderFactory.createLineBorder(Color.GRAY, 1));
        botonGrabar.setBackground(new Color(220, 220, 220));
        botonGrabar.setFocusPainted(false);
        panelBotones.add(botonGrabar);

        // Botón "Configuración"
        botonConfig = new JButton("Configuración");
        // Botón "Seleccionar Todos"
        botonSelecTodos = new JButton("Seleccionar Todos");
        // Botón "Deseleccionar Todos"
        botonDeselecTodos = new JButton("Deseleccionar Todos");
        // Botón "Invertir Seleccion"
        botonInvertSelect = new JButton("Invertir Selección");
        
        JButton botonRevisarZonas = new JButton("Revisar Zonas");

        botonEspecificaciones = new JButton("Acerca De");
        
        // Botón "Salir"
        botonSalir = new JButton("Salir");

        // Aplicar estilos a botones existentes
        JButton[] botones = { botonConfig, botonSelecTodos, botonDeselecTodos, botonInvertSelect, botonRevisarZonas, botonEspecificaciones,
                botonSalir };

        for (JButton boton : botones) {
            boton.setFont(new Font("Arial", Font.BOLD, 16));
            boton.setPreferredSize(new Dimension(200, 40));
            boton.setBackground(new Color(220, 220, 220));
            boton.setBorder(BorderFactory.createLineBorder(Color.GRAY, 1));
            boton.setFocusPainted(false);
            panelBotones.add(boton);
            aplicarEfectoHoverAnimado(boton);
        }

        add(panelBotones, BorderLayout.EAST);

        // Listeners
        // Listeners para el botón grabar
        botonGrabar.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mousePressed(java.awt.event.MouseEvent e) {
                // Recording runs while the mouse button is held: press starts and release stops.
                // An ActionListener would fire only on release. Starting requires at least one
                // selected zone.
                if (!isRecording && validarZonasSeleccionadas()) { // Validar zonas antes de iniciar la grabación
                    actualizarEstadoBotonGrabar(true); // Actualizar UI para grabación
                    startRecording(); // Iniciar grabación
                    isRecording = true; // Actualizar el estado
                }
            }

            @Override
            public void mouseReleased(java.awt.event.MouseEvent e) {
                if (isRecording) {
                    actualizarEstadoBotonGrabar(false); // Restaurar UI a estado original
                    stopRecording(); // Detener grabación
                    isRecording = false; // Actualizar el estado
                }
            }
        });

        // Botón configuración
        botonConfig.addActionListener(evt -> {
            botonConfigActionPerformed(evt); // Llama al método para gestionar la contraseña
        });

        // Botones configurados
        botonSelecTodos.addActionListener(evt -> seleccionarTodasZonas());
        botonDeselecTodos.addActionListener(evt -> deseleccionarTodasZonas());
        botonInvertSelect.addActionListener(evt -> invertirSeleccionZonas());
        botonRevisarZonas.addActionListener(evt -> revisarZonas());
        botonSalir.addActionListener(evt -> System.exit(0));
        botonEspecificaciones.addActionListener(evt -> mostrarEspecificaciones());
    }

    /**
     * Button that paints its text white while the mouse is pressed.
     */
    class CustomButton extends JButton {
        public CustomButton(String text) {
            super(text);
            setOpaque(true);
            setBorderPainted(false); // No pintar bordes por defecto
            setFocusPainted(false); // No mostrar foco visual
            setContentAreaFilled(true); // Rellenar el área del botón
        }

        @Override
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            if (getModel().isPressed()) {
                setForeground(Color.WHITE); // Texto blanco al presionar
            } else {
                setForeground(getForeground()); // Restaurar color original
            }
        }
    }

    private void actualizarEstadoBotonGrabar(boolean grabando) {
        if (grabando) {
            // Estilo de grabación en curso
            botonGrabar.setUI(new BasicButtonUI());
            botonGrabar.setText("GRABANDO...");
            botonGrabar.setBackground(new Color(141, 166, 206)); // Azul claro
            botonGrabar.setForeground(Color.WHITE); // Texto blanco
            botonGrabar.setOpaque(true); // Hacer visible el fondo
            botonGrabar.setBorderPainted(true); // Mantener borde pintado
            botonGrabar.setFocusPainted(false); // Sin foco visual
            botonGrabar.setContentAreaFilled(true); // Rellenar el área del botón
            botonGrabar.setFont(new Font("Arial", Font.BOLD, 16));
            botonGrabar.setEnabled(true); // Asegurar que esté habilitado
        } else {
            // Restaurar el estilo en reposo
            botonGrabar.setUI(new BasicButtonUI());
            botonGrabar.setText("Grabar");
            botonGrabar.setBackground(new Color(220, 220, 220)); // Color original
            botonGrabar.setForeground(Color.BLACK); // Texto negro
            botonGrabar.setOpaque(true); // Hacer visible el fondo
            botonGrabar.setBorderPainted(true); // Mantener borde pintado
            botonGrabar.setFocusPainted(false); // Sin foco visual
            botonGrabar.setContentAreaFilled(true); // Rellenar el área del botón
            // The idle state uses 14 pt, so after the first recording the label is smaller than
            // the 16 pt set in initComponents.
            botonGrabar.setFont(new Font("Arial", Font.BOLD, 14));
            botonGrabar.setEnabled(true); // Asegurar que esté habilitado
        }
        botonGrabar.repaint(); // Refuerza la actualización visual
    }

    private String obtenerSistemaOperativo() {
        return System.getProperty("os.name").toLowerCase();
    }

    private boolean esWindows() {
        return obtenerSistemaOperativo().contains("win");
    }

    private boolean esMac() {
        return obtenerSistemaOperativo().contains("mac");
    }

    private boolean esLinux() {
        return obtenerSistemaOperativo().contains("nux");
    }

    private boolean validarPermisoMicrofono() {
        try {
            // Intentar acceder a la línea de grabación
            AudioFormat formato = new AudioFormat(
                    AudioFormat.Encoding.PCM_SIGNED,
                    44100.0F, 16, 1, 2, 44100.0F, true);

            DataLine.Info info = new DataLine.Info(
                    TargetDataLine.class, formato);

            if (AudioSystem.isLineSupported(info)) {
                return true;
            } else {
                JOptionPane.showMessageDialog(
                        this,
                        "El micrófono no está disponible o no se puede acceder. " +
                                "Por favor, habilítelo en su sistema operativo.",
                        "Permiso de Micrófono Requerido",
                        JOptionPane.WARNING_MESSAGE);
                return false;
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(
                    this,
                    "Error al acceder al micrófono: " + e.getMessage(),
                    "Permiso de Micrófono Requerido",
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }
    }

    private boolean validarPermisoArchivos(String rutaDirectorio) {
        File directorio = new File(rutaDirectorio);

        // Crear directorio si no existe
        if (!directorio.exists() && !directorio.mkdirs()) {
            JOptionPane.showMessageDialog(
                    this,
                    "No se pudo crear el directorio: " + rutaDirectorio + ". " +
                            "Por favor, habilite el acceso a archivos en su sistema operativo.",
                    "Permiso de Archivos Requerido",
                    JOptionPane.WARNING_MESSAGE);
            return false;
        }

        // Intentar crear un archivo de prueba
        try {
            // createNewFile returns false when prueba.txt already exists, and that case is
            // reported as missing file permission.
            File archivoPrueba = new File(directorio, "prueba.txt");
            if (archivoPrueba.createNewFile()) {
                archivoPrueba.delete(); // Limpiar archivo de prueba
                return true;
            } else {
                throw new IOException("No se pudo crear el archivo de prueba.");
            }
        } catch (IOException e) {
            JOptionPane.showMessageDialog(
                    this,
                    "Permiso de archivos no otorgado: " + e.getMessage(),
                    "Permiso de Archivos Requerido",
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }
    }

    private void mostrarMensajePermisos(String permiso) {
        String sistemaOperativo = esWindows() ? "win" : esMac() ? "mac" : esLinux() ? "linux" : obtenerSistemaOperativo();
        String mensaje;

        switch (sistemaOperativo) {
            case "win":
                mensaje = "En Windows, asegúrese de habilitar el permiso para " + permiso +
                        " desde Configuración.";
                break;
            case "mac":
                mensaje = "En macOS, asegúrese de permitir el acceso a " + permiso +
                        " desde Preferencias del Sistema.";
                break;
            case "linux":
                mensaje = "En Linux, asegúrese de que la aplicación tiene permisos adecuados para " + permiso + ".";
                break;
            default:
                mensaje = "Asegúrese de habilitar el permiso para " + permiso +
                        " en su sistema operativo.";
                break;
        }

        JOptionPane.showMessageDialog(
                this,
                mensaje,
                "Permiso Requerido",
                JOptionPane.WARNING_MESSAGE);
    }

    /**
     * Each failed check shows two dialogs: the one from the check itself and the generic hint from
     * mostrarMensajePermisos.
     */
    private void validarPermisosIniciales() {
        // Validar permisos de micrófono
        if (!validarPermisoMicrofono()) {
            mostrarMensajePermisos("Micrófono");
        }

        // Validar permisos de archivos
        if (!validarPermisoArchivos(RUTA_VOZ)) {
            mostrarMensajePermisos("Acceso a Archivos");
        }
    }

    private boolean validarZonasSeleccionadas() {
        for (Component componente : panelConsolas.getComponents()) {
            if (componente instanceof JPanel) {
                JPanel panelModulo = (JPanel) componente;
                for (Component zona : panelModulo.getComponents()) {
                    // Counts a selected zone even when it is disabled, matching what
                    // procesarZonasSeleccionadas will send.
                    if (zona instanceof JCheckBox && ((JCheckBox) zona).isSelected()) {
                        return true; // Al menos una zona está seleccionada
                    }
                }
            }
        }
        JOptionPane.showMessageDialog(
                this,
                "Debe seleccionar al menos una zona para grabar.",
                "Advertencia",
                JOptionPane.WARNING_MESSAGE);
        return false;
    }

    private void aplicarEfectoHoverAnimado(JButton boton) {
        // The original color is captured when the effect is applied, after initComponents has set
        // the gray background.
        Color colorOriginal = boton.getBackground();
        Color colorHover = new Color(200, 200, 210); // Un tono ligeramente más claro/vibrante
        Dimension tamanoOriginal = boton.getPreferredSize();
        // With 200×40 the target is 220×44. Both sides grow by 1 px every 25 ms and stop when
        // either reaches its target, so the height hits 44 after four ticks and growth ends at
        // 204×44.
        Dimension tamanoHover = new Dimension((int) (tamanoOriginal.width * 1.1),
                (int) (tamanoOriginal.height * 1.1)); // Aumentar tamaño

        // Variable para manejar el temporizador
        boton.addMouseListener(new java.awt.event.MouseAdapter() {
            private javax.swing.Timer animacionAgrandar;
            private javax.swing.Timer animacionReducir;

            @Override
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                // Cambiar color de fondo al entrar
                boton.setBackground(colorHover);

                // Detener animación previa si está activa
                if (animacionReducir != null && animacionReducir.isRunning()) {
                    animacionReducir.stop();
                }

                // Animación para aumentar el tamaño
                animacionAgrandar = new javax.swing.Timer(25, e -> {
                    Dimension actual = boton.getPreferredSize();
                    if (actual.width < tamanoHover.width && actual.height < tamanoHover.height) {
                        boton.setPreferredSize(new Dimension(actual.width + 1, actual.height + 1)); // Incremento
                                                                                                    // constante
                        boton.revalidate();
                    } else {
                        ((javax.swing.Timer) e.getSource()).stop();
                    }
                });
                animacionAgrandar.start();
            }

            @Override
            public void mouseExited(java.awt.event.MouseEvent evt) {
                // Restaurar color original al salir
                boton.setBackground(colorOriginal);

                // Detener animación previa si está activa
                if (animacionAgrandar != null && animacionAgrandar.isRunning()) {
                    animacionAgrandar.stop();
                }

                // Animación para reducir el tamaño a su estado original
                animacionReducir = new javax.swing.Timer(25, e -> {
                    Dimension actual = boton.getPreferredSize();
                    if (actual.width > tamanoOriginal.width && actual.height > tamanoOriginal.height) {
                        boton.setPreferredSize(new Dimension(actual.width - 1, actual.height - 1)); // Decremento
                                                                                                    // constante
                        boton.revalidate();
                    } else {
                        ((javax.swing.Timer) e.getSource()).stop();
                    }
                });
                animacionReducir.start();
            }
        });
    }

    private void mostrarEspecificaciones() {
        // Crear panel principal
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());


        // Panel para el logo
        JPanel panelLogo = new JPanel(new FlowLayout(FlowLayout.CENTER));
   

        // Asegúrate de que la ruta del recurso sea correcta, asumiendo que está en la raíz del classpath
        try {
            // A missing resource ends in an exception caught below, and the dialog then shows
            // without a logo.
            ImageIcon logoIcon = new ImageIcon(getClass().getResource("/byg.png"));
            JLabel logoLabel = new JLabel(new ImageIcon(logoIcon.getImage().getScaledInstance(80, 80, Image.SCALE_SMOOTH)));
            panelLogo.add(logoLabel);
        } catch (Exception e) {
            System.err.println("No se pudo cargar el logo: " + e.getMessage());
        }
        // Panel para información del desarrollador y soporte
        JPanel panelTexto = new JPanel();
        panelTexto.setLayout(new BoxLayout(panelTexto, BoxLayout.Y_AXIS));
        panelTexto.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        // Etiquetas con información
        JLabel labelVersion = new JLabel("Versión de la Aplicación: 4.0.0");

        JLabel labelDesarrollador = new JLabel("Desarrollado por: Empresa Ejemplo S.A.");
        JLabel labelCorreo = new JLabel("Correo Electrónico Soporte: soporte@empresa.example");
        JLabel labelTelefono = new JLabel("Número de Soporte Técnico: +57 300 0000000");

        // Configurar alineación a la izquierda
        labelVersion.setAlignmentX(Component.LEFT_ALIGNMENT);
        labelDesarrollador.setAlignmentX(Component.LEFT_ALIGNMENT);
        labelCorreo.setAlignmentX(Component.LEFT_ALIGNMENT);
        labelTelefono.setAlignmentX(Component.LEFT_ALIGNMENT);

        // Añadir etiquetas al panel de texto
        panelTexto.add(labelVersion);
        panelTexto.add(Box.createRigidArea(new Dimension(0, 5))); // Espaciado entre etiquetas
        panelTexto.add(labelDesarrollador);
        panelTexto.add(Box.createRigidArea(new Dimension(0, 5))); // Espaciado entre etiquetas
        panelTexto.add(labelCorreo);
        panelTexto.add(Box.createRigidArea(new Dimension(0, 5))); // Espaciado entre etiquetas
        panelTexto.add(labelTelefono);

        // Añadir paneles al panel principal
        panel.add(panelLogo, BorderLayout.NORTH);
        panel.add(panelTexto, BorderLayout.CENTER);

        // Mostrar cuadro de diálogo
        JOptionPane.showMessageDialog(
                this, // Referencia al componente principal
                panel,
                "Acerca de",
                JOptionPane.INFORMATION_MESSAGE);
    }

    private void revisarZonas() {
        try {
            // Leer el archivo modulos.txt
            List<String> lineas = FileManager.readFile(FolderManager.ARCHIVO_MODULOS);
            StringBuilder resultado = new StringBuilder("Resultados de la Validación de Zonas:\n");

            // Iterar sobre cada línea para procesar los datos
            for (String linea : lineas) {
                String[] partes = linea.split(",");
                // Lines with fewer than two comma-separated fields produce no entry in the
                // results.
                if (partes.length > 1) {
                    String nombreModulo = partes[0];
                    // Trimmed like the panel keys, so habilitarZonas finds the module's panel.
                    String ipModulo = partes[1].trim();

                    // UnknownHostException is a subclass of IOException, so it has to be caught
                    // first to get its own result line.
                    try {
                        // Comprobar si el módulo responde
                        boolean moduloAlcanzable = InetAddress.getByName(ipModulo).isReachable(2000); // Timeout de 2000ms
                                                                                                      // (2 segundos)

                        if (moduloAlcanzable) {
                            resultado.append("✓ ").append(nombreModulo).append(" (").append(ipModulo)
                                    .append("): En Línea\n");
                            enHiloDeEventos(() -> habilitarZonas(ipModulo, true)); // Habilitar las zonas del módulo
                        } else {
                            resultado.append("✗ ").append(nombreModulo).append(" (").append(ipModulo)
                                    .append("): Fuera de Linea\n");
                            enHiloDeEventos(() -> habilitarZonas(ipModulo, false)); // Deshabilitar las zonas del módulo
                        }
                    } catch (java.net.UnknownHostException e) {
                        resultado.append("! ").append(nombreModulo).append(" (").append(ipModulo)
                                .append("): Inválido o desconocido\n");
                        enHiloDeEventos(() -> habilitarZonas(ipModulo, false)); // En caso de no poder resolver el host
                    } catch (IOException e) {
                        resultado.append("E ").append(nombreModulo).append(" (").append(ipModulo)
                                .append("): Error de conexión\n");
                        enHiloDeEventos(() -> habilitarZonas(ipModulo, false)); // Deshabilitar zonas en caso de error de conexión
                    }
                }
            }

            // Mostrar resultados en un cuadro de diálogo
            enHiloDeEventos(() -> JOptionPane.showMessageDialog(this, resultado.toString(), "Revisión de Zonas",
                    JOptionPane.INFORMATION_MESSAGE));

        } catch (IOException e) {
            enHiloDeEventos(() -> JOptionPane.showMessageDialog(this, "Error al leer el archivo de módulos: " + e.getMessage(), "Error",
                    JOptionPane.ERROR_MESSAGE));
            e.printStackTrace();
        }
    }

    // Ejecuta la acción en el hilo de eventos de Swing y espera a que termine: el escaneo
    // automático llama a revisarZonas desde un hilo de fondo
    private void enHiloDeEventos(Runnable accion) {
        if (SwingUtilities.isEventDispatchThread()) {
            accion.run();
            return;
        }
        try {
            SwingUtilities.invokeAndWait(accion);
        } catch (InterruptedException | InvocationTargetException e) {
            throw new IllegalStateException(e);
        }
    }

    // Método auxiliar para habilitar o deshabilitar zonas según el módulo
    private void habilitarZonas(String ipModulo, boolean habilitar) {
        // Iterar sobre los componentes de panelConsolas para buscar el panel que tenga
        // la IP correspondiente
        for (Component componenteModulo : panelConsolas.getComponents()) {
            if (componenteModulo instanceof JPanel) {
                JPanel panelModulo = (JPanel) componenteModulo;

                // Verificar si el panelModulo está asociado a la IP especificada
                String ip = (String) panelModulo.getClientProperty("ipModulo");
                if (ip != null && ip.equals(ipModulo)) {
                    // Iterar sobre los componentes de panelModulo para habilitar/deshabilitar las
                    // zonas
                    for (Component componenteZona : panelModulo.getComponents()) {
                        if (componenteZona instanceof JCheckBox) {
                            JCheckBox checkBox = (JCheckBox) componenteZona;
                            checkBox.setEnabled(habilitar); // Habilitar o deshabilitar la zona
                            checkBox.setForeground(habilitar ? Color.BLACK : Color.GRAY); // Actualizar el color
                        }
                    }
                }
            }
        }
    }

    // Método para ejecutar el escaneo con progreso
    private void realizarEscaneoAutomaticoConProgreso() {
        // Verifica si el archivo existe y tiene contenido
        File archivoModulos = new File(FolderManager.ARCHIVO_MODULOS);
        // A missing or zero-length modulos.txt skips the scan and leaves all zones disabled.
        if (!archivoModulos.exists() || archivoModulos.length() == 0) {
            // No realizar el escaneo si el archivo no existe o está vacío
            return;
        }

        // Crear un cuadro de diálogo modal para mostrar que el escaneo está en
        // progreso
        JDialog dialogoProgreso = new JDialog(this, "Escaneo en progreso", true);
        JLabel mensaje = new JLabel("Realizando escaneo de zonas, por favor espere...");
        mensaje.setHorizontalAlignment(SwingConstants.CENTER);
        dialogoProgreso.add(mensaje);
        dialogoProgreso.setSize(300, 100);
        dialogoProgreso.setLocationRelativeTo(this);

        // Hilo para realizar el escaneo
        SwingWorker<Void, Void> worker = new SwingWorker<>() {
            @Override
            protected Void doInBackground() throws Exception {
                // revisarZonas shows its own results dialog, and done() runs only after it is
                // dismissed, so the completion message comes second.
                revisarZonas(); // Llama al método de revisarZonas en segundo plano
                return null;
            }

            @Override
            protected void done() {
                dialogoProgreso.dispose(); // Cerrar el cuadro de progreso una vez completado el escaneo
                JOptionPane.showMessageDialog(MainView.this, "Escaneo de zonas completado.", "Escaneo finalizado",
                        JOptionPane.INFORMATION_MESSAGE);
            }
        };

        // The worker is started before the modal setVisible call, because that call blocks and
        // only done() closes the dialog.
        worker.execute();
        dialogoProgreso.setVisible(true);
    }

    // Estructura para almacenar zonas por modelo de consola
    private Map<String, Integer> modelosZonas;

    // Método para inicializar el mapa de modelos de consolas
    private void inicializarModelosZonas() {
        modelosZonas = new HashMap<>();
        modelosZonas.put("s180", 2); // 2 zonas para la consola s180
        modelosZonas.put("d60", 4); // 4 zonas para la consola d60
    }

    // Método principal para cargar y mostrar los módulos y zonas
    public void cargarModulosYZonas() {
        // Limpiar el panel antes de cargar nuevos datos para evitar duplicados
        panelConsolas.removeAll();

        // Definir las restricciones del layout para el panel de consolas
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.HORIZONTAL; // Expandir horizontalmente
        gbc.weightx = 1.0; // Ocupar el ancho disponible
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.NORTH; // Alinear en la parte superior

        // Agregar margen entre paneles
        gbc.insets = new Insets(5, 5, 5, 5); // Espaciado entre los módulos

        // Cargar módulos desde el archivo
        Map<String, List<String>> modulos = cargarModulosDesdeArchivo();

        // Recorrer cada módulo y crear un panel con título
        for (Map.Entry<String, List<String>> entrada : modulos.entrySet()) {
            String ipModulo = entrada.getKey();
            List<String> zonas = entrada.getValue();
            // Reads modulos.txt again for each module. The first line whose trimmed IP matches
            // wins, and "Sin Nombre" is used when none does.
            String nombreModulo = obtenerNombreModulo(ipModulo);
            // The zone count alone decides the label: 2 means S180, 4 means D60, and any other
            // count means Desconocido.
            String tipoConsola = determinarTipoConsola(zonas.size());

            // Crear el panel para el módulo actual
            JPanel panelModulo = new JPanel(new GridLayout(0, 1));
            panelModulo.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.GRAY),
                    "Módulo: " + nombreModulo + " - IP: " + ipModulo + " - Tipo de Consola: " + tipoConsola,
                    TitledBorder.LEFT, TitledBorder.TOP, new Font("Arial", Font.BOLD, 14)));

            // Agregar el ipModulo como propiedad del cliente
            panelModulo.putClientProperty("ipModulo", ipModulo);

            // Agregar zonas como checkboxes dentro del panel del módulo
            for (int i = 0; i < zonas.size(); i++) {
                // The checkbox text must stay in the form "Zona N (...)".
                // procesarZonasSeleccionadas reads the zone number back out of it.
                JCheckBox checkBox = new JCheckBox("Zona " + (i + 1) + " (" + zonas.get(i) + ")");
                // Every zone starts disabled and gray. Only a scan that finds the module reachable
                // enables it, so zones cannot be picked until revisarZonas has run. When
                // modulos.txt is missing or empty, that scan is skipped at startup.
                checkBox.setEnabled(false); // Cambiar a true si se debe habilitar
                checkBox.setForeground(Color.GRAY); // Cambiar el color si es necesario
                panelModulo.add(checkBox);
            }

            // Ajustar el tamaño del panel del módulo para evitar expansión excesiva
            panelModulo.setMaximumSize(new Dimension(Integer.MAX_VALUE, panelModulo.getPreferredSize().height));

            // Añadir el panel del módulo al panel principal de consolas
            panelConsolas.add(panelModulo, gbc);

            // Incrementar la posición para el siguiente módulo
            gbc.gridy++;
        }

        // Añadir un espacio vacío al final para mantener el layout
        gbc.weighty = 1.0;
        // The filler is also a JPanel, so loops over panelConsolas visit it too. It has no
        // checkboxes and no "ipModulo" property, so those loops pass over it.
        JPanel espacioVacio = new JPanel();
        espacioVacio.setOpaque(false);
        panelConsolas.add(espacioVacio, gbc);

        // Revalidar y repintar el panel principal para reflejar los cambios
        panelConsolas.revalidate();
        panelConsolas.repaint();
    }

    // Métodos auxiliares para determinar el tipo de consola y obtener el nombre del
    // módulo
    private String determinarTipoConsola(int cantidadZonas) {
        if (cantidadZonas == 2)
            return "S180";
        if (cantidadZonas == 4)
            return "D60";
        return "Desconocido";
    }

    private String obtenerNombreModulo(String ipModulo) {
        try {
            List<String> lineas = FileManager.readFile(FolderManager.ARCHIVO_MODULOS);
            for (String linea : lineas) {
                String[] partes = linea.split(",");
                if (partes.length > 1 && partes[1].trim().equals(ipModulo)) {
                    return partes[0].trim();
                }
            }
        } catch (IOException e) {
            JOptionPane.showMessageDialog(this, "Error al leer el archivo de módulos: " + e.getMessage(), "Error",
                    JOptionPane.ERROR_MESSAGE);
        }
        return "Sin Nombre"; // Valor por defecto si no se encuentra la IP
    }

    /**
     * Applies the same enable-and-gray rule as the two-argument overload, but to one given panel.
     */
    private void habilitarZonas(String ipModulo, boolean habilitar, JPanel panelModulo) {
        // Recorrer todos los componentes del panel del módulo para habilitar o
        // deshabilitar las zonas
        for (Component componenteZona : panelModulo.getComponents()) {
            if (componenteZona instanceof JCheckBox) {
                JCheckBox checkBox = (JCheckBox) componenteZona;
                checkBox.setEnabled(habilitar); // Habilitar o deshabilitar la zona
                checkBox.setForeground(habilitar ? Color.BLACK : Color.GRAY); // Cambiar el color del texto
            }
        }
    }

    private String obtenerIPModulo(String nombreModulo) {
        try {
            // Leer el contenido del archivo de módulos
            List<String> lineas = FileManager.readFile(FolderManager.ARCHIVO_MODULOS);
            for (String linea : lineas) {
                // Separar cada línea según la estructura nombreModulo,ip,zona1,zona2,zona3...
                String[] partes = linea.split(",");
                // The name match ignores case. The IP is returned as written, untrimmed, or null
                // when no line matches or the read fails.
                if (partes[0].equalsIgnoreCase(nombreModulo)) {
                    // Retornar la IP del módulo (posición 1 en el archivo)
                    return partes[1];
                }
            }
        } catch (IOException e) {
            JOptionPane.showMessageDialog(this, "Error al cargar la IP del módulo: " + e.getMessage(), "Error",
                    JOptionPane.ERROR_MESSAGE);
        }
        return null; // Retornar null si no se encuentra la IP o hay un error
    }

    // Métodos para seleccionar/deseleccionar todas las zonas
    private void seleccionarTodasZonas() {
        for (Component componenteModulo : panelConsolas.getComponents()) {
            if (componenteModulo instanceof JPanel) {
                JPanel panelModulo = (JPanel) componenteModulo;
                for (Component componenteZona : panelModulo.getComponents()) {
                    if (componenteZona instanceof JCheckBox && ((JCheckBox) componenteZona).isEnabled()) {
                        ((JCheckBox) componenteZona).setSelected(true);
                    }
                }
            }
        }
    }

    private void deseleccionarTodasZonas() {
        for (Component componenteModulo : panelConsolas.getComponents()) {
            if (componenteModulo instanceof JPanel) {
                JPanel panelModulo = (JPanel) componenteModulo;
                for (Component componenteZona : panelModulo.getComponents()) {
                    if (componenteZona instanceof JCheckBox) {
                        ((JCheckBox) componenteZona).setSelected(false);
                    }
                }
            }
        }
    }

    private void invertirSeleccionZonas() {
        // Iterar sobre todos los módulos (paneles) en el panel de consolas
        for (Component componenteModulo : panelConsolas.getComponents()) {
            if (componenteModulo instanceof JPanel) {
                JPanel panelModulo = (JPanel) componenteModulo;

                // Iterar sobre todas las zonas (checkboxes) en cada panel de módulo
                for (Component componenteZona : panelModulo.getComponents()) {
                    if (componenteZona instanceof JCheckBox) {
                        JCheckBox checkBox = (JCheckBox) componenteZona;

                        // Invertir el estado de selección si el checkbox está habilitado
                        if (checkBox.isEnabled()) { // Solo cambiar estado si está habilitado
                            checkBox.setSelected(!checkBox.isSelected());
                        }
                    }
                }
            }
        }
    }

    /**
     * Evento para el botón Configuración. Verifica el password antes de abrir la
     * ventana de configuración.
     */
    private void botonConfigActionPerformed(java.awt.event.ActionEvent evt) {
        PasswordManager passwordManager = new PasswordManager();

        // Crear un JPasswordField para la entrada oculta del password
        JPasswordField passwordField = new JPasswordField();
        JCheckBox showPasswordCheckBox = new JCheckBox("Mostrar Password");
        showPasswordCheckBox.addActionListener(e -> {
            if (showPasswordCheckBox.isSelected()) {
                // An echo character of 0 shows the text as typed.
                passwordField.setEchoChar((char) 0); // Mostrar el password
            } else {
                passwordField.setEchoChar('*'); // Ocultar el password
            }
        });

        // Contenido del diálogo: el JPasswordField y las opciones adicionales
        Object[] mensaje = {
                "Ingrese el password para acceder a la configuración:",
                passwordField,
                showPasswordCheckBox
        };

        // Asegurarse de que el campo de contraseña obtenga el foco al abrir
        // el diálogo
        JOptionPane pane = new JOptionPane(mensaje, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
        JDialog dialog = pane.createDialog(this, "Autenticación Requerida");
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowOpened(WindowEvent e) {
                // Focus is requested once the window is open, because a request made before the
                // dialog is shown does not take effect.
                passwordField.requestFocusInWindow();
            }
        });
        dialog.setVisible(true);

        // Al cerrar el diálogo con la ventana el valor puede ser null
        Object valor = pane.getValue();
        // getValue is null when the dialog is closed from the window, so only an Integer equal to
        // OK_OPTION goes on to validation.
        int option = valor instanceof Integer ? (Integer) valor : JOptionPane.CLOSED_OPTION;
        if (option == JOptionPane.OK_OPTION) {
            // Leading and trailing spaces are removed before comparison.
            String passwordIngresada = new String(passwordField.getPassword()).trim(); // Obtiene el password ingresado

            try {
                if (passwordManager.validarPassword(passwordIngresada)) {
                    abrirConfiguracion();
                } else {
                    JOptionPane.showMessageDialog(this, "Password incorrecto.",
                            "Error", JOptionPane.ERROR_MESSAGE);
                }
            } catch (IOException e) {
                JOptionPane.showMessageDialog(this, "Error al validar el password: " + e.getMessage(),
                        "Error", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Abre la ventana de configuración.
     */
    private void abrirConfiguracion() {
        // The main window is disposed, not exited. ConfigView keeps the application running.
        dispose(); // Cierra esta ventana
        ConfigView configView = new ConfigView();
        configView.setVisible(true); // Abre la ventana de configuración
    }

    /**
     * Inicia la grabación de audio desde el micrófono.
     */
    private void startRecording() {
        try {
            // Crear el directorio si no existe
            File directorio = new File(RUTA_VOZ);
            if (!directorio.exists()) {
                directorio.mkdirs(); // Crear el directorio y los necesarios
                System.out.println("Carpeta creada: " + RUTA_VOZ);
            }

            // Configuración del formato de grabación
            AudioFormat format = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, 44100.0f, 16, 2, 4, 44100.0f, false);
            DataLine.Info info = new DataLine.Info(TargetDataLine.class, format);
            if (!AudioSystem.isLineSupported(info)) {
                JOptionPane.showMessageDialog(this, "El micrófono no está disponible", "Error", JOptionPane.ERROR_MESSAGE);
                return;
            }

            // Inicializar y abrir la línea de datos
            targetDataLine = (TargetDataLine) AudioSystem.getLine(info);
            targetDataLine.open(format);
            targetDataLine.start();

            // Every recording uses the same file name, so each new take replaces the previous WAV.
            File wavFile = new File(RUTA_VOZ, "VirtualRequest.wav");
            System.out.println("Buscando archivo WAV en: " + wavFile.getAbsolutePath());

            recordingThread = new Thread(() -> {
                try (AudioInputStream audioStream = new AudioInputStream(targetDataLine)) {
                    // write keeps reading until the line stops delivering data, which happens when
                    // stopRecording closes it. That is why it runs on its own thread and not on
                    // the event thread.
                    AudioSystem.write(audioStream, AudioFileFormat.Type.WAVE, wavFile);
                    System.out.println("Grabación guardada en: " + wavFile.getAbsolutePath());
                } catch (IOException e) {
                    JOptionPane.showMessageDialog(this, "Error al guardar la grabación: " + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
                }
            });
            recordingThread.setUncaughtExceptionHandler((t, e) -> {
                e.printStackTrace();
                JOptionPane.showMessageDialog(this, "Error inesperado: " + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
            });

            recordingThread.start();

        } catch (LineUnavailableException e) {
            JOptionPane.showMessageDialog(this, "Error al acceder al micrófono: " + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Detiene la grabación de audio y guarda el archivo.
     */
    private void stopRecording() {
        File wavFile = new File(RUTA_VOZ, "VirtualRequest.wav");
        File mp3File = new File(RUTA_VOZ, "VirtualRequest.mp3");

        // Stopping and closing the line ends the audio stream, and that is what lets the recording
        // thread finish writing the WAV.
        if (targetDataLine != null) {
            targetDataLine.stop();
            targetDataLine.close();
        }

        int retries = 5; // Intentar hasta 5 veces con espera de 1 segundo
        // The loop waits at most 5 × 1000 ms = 5 seconds for the recording thread to create the
        // WAV, and only while that thread is running. It sleeps on the calling thread.
        while (!wavFile.exists() && retries > 0 && recordingThread != null && recordingThread.isAlive()) {
            try {
                System.out.println("Esperando que el archivo WAV se genere...");
                Thread.sleep(1000); // Esperar 1 segundo antes de revisar nuevamente
                retries--;
            } catch (InterruptedException e) {
                // Restores the interrupt flag that Thread.sleep cleared when it threw.
                Thread.currentThread().interrupt(); // Restaurar el estado de interrupción
                JOptionPane.showMessageDialog(this, "Error al esperar la generación del archivo WAV: " + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
                return;
            }
        }

        if (!wavFile.exists()) {
            JOptionPane.showMessageDialog(this, "El archivo base WAV no se pudo generar. Por favor, intente nuevamente.", "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }

        int confirmacion = JOptionPane.showConfirmDialog(this, "¿Está seguro de que desea enviar la grabación?", "Confirmación", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

        if (confirmacion == JOptionPane.YES_OPTION) {
            SwingWorker<Void, Void> worker = new SwingWorker<Void, Void>() {
                @Override
                protected Void doInBackground() throws InterruptedException {
                    // El hilo de grabación termina de escribir el WAV antes de convertirlo
                    if (recordingThread != null) {
                        recordingThread.join();
                    }
                    // The per-zone MP3 files are produced separately inside
                    // procesarZonasSeleccionadas from the same WAV.
                    convertWavToMp3(wavFile, mp3File);
                    return null;
                }

                @Override
                protected void done() {
                    // Las zonas seleccionadas se leen aquí, en el hilo de eventos
                    procesarZonasSeleccionadas();
                }
            };

            worker.execute();
        } else {
            // After a cancel the WAV stays in RUTA_VOZ until the next recording replaces it.
            JOptionPane.showMessageDialog(this, "El envío de la grabación fue cancelado.", "Cancelado", JOptionPane.INFORMATION_MESSAGE);
        }
    }


    // Método para procesar las zonas seleccionadas dentro de cada módulo con IPs
    private void procesarZonasSeleccionadas() {
        // One worker per selected zone. Each converts and uploads its own copy; zones with the same
        // number in different modules share the local file name, so those take turns.
        List<SwingWorker<Boolean, Void>> tareas = new ArrayList<>();

        for (Component componenteModulo : panelConsolas.getComponents()) {
            if (componenteModulo instanceof JPanel) {
                JPanel panelModulo = (JPanel) componenteModulo;

                // Obtener la IP del módulo directamente desde las propiedades del panel
                String ipModulo = (String) panelModulo.getClientProperty("ipModulo");
                if (ipModulo == null || ipModulo.isEmpty()) {
                    System.err.println("No se encontró la IP del módulo. Omitiendo.");
                    continue;
                }

                for (Component componenteZona : panelModulo.getComponents()) {
                    if (componenteZona instanceof JCheckBox) {
                        JCheckBox checkBox = (JCheckBox) componenteZona;

                        // Selection is read regardless of enabled state. A zone selected before a
                        // scan disabled it is still sent here.
                        if (checkBox.isSelected()) {
                            String textoZona = checkBox.getText();

                            try {
                                // Número de zona tomado del texto "Zona N (...)"
                                int zona = Integer.parseInt(textoZona.replaceAll("^Zona (\\d+).*$", "$1"));
                                String nombrePC = obtenerNombrePC();
                                // For a host named SALA1 and zone 2 this gives
                                // "SALA1_VirtualRequestZona2.mp3". enviarArchivoPorFTP rebuilds
                                // the local path from RUTA_VOZ and this same name, so both places must
                                // keep the same naming.
                                String nombreArchivo = nombrePC + "_VirtualRequestZona" + zona + ".mp3";
                                File wavFile = new File(RUTA_VOZ, "VirtualRequest.wav");
                                File mp3File = new File(RUTA_VOZ, nombreArchivo);

                                // This continue applies to the zone loop, so only this zone is
                                // skipped.
                                if (!wavFile.exists()) {
                                    System.err.println("El archivo base WAV no existe. Omitiendo zona: " + textoZona);
                                    continue;
                                }

                                SwingWorker<Boolean, Void> tarea = new SwingWorker<Boolean, Void>() {
                                    @Override
                                    protected Boolean doInBackground() {
                                        synchronized (nombreArchivo.intern()) {
                                            convertWavToMp3(wavFile, mp3File);
                                            return enviarArchivoPorFTP(ipModulo, zona, nombreArchivo);
                                        }
                                    }

                                    @Override
                                    protected void done() {
                                        System.out.println("Finalizado envío para " + nombreArchivo);
                                    }
                                };

                                tareas.add(tarea);
                            } catch (NumberFormatException e) {
                                System.err.println("Formato de zona inválido: " + textoZona);
                            }
                        }
                    }
                }
            }
        }

        // Ejecutar todas las tareas concurrentemente
        for (SwingWorker<Boolean, Void> tarea : tareas) {
            tarea.execute();
        }

        // Esperar a que todas las tareas se completen
        SwingWorker<Boolean, Void> finalizador = new SwingWorker<Boolean, Void>() {
            @Override
            protected Boolean doInBackground() {
                boolean enviadas = true;
                for (SwingWorker<Boolean, Void> tarea : tareas) {
                    try {
                        enviadas &= tarea.get();
                    } catch (Exception e) {
                        // Una tarea que terminó con una excepción no cuenta como enviada
                        enviadas = false;
                    }
                }
                return enviadas;
            }

            @Override
            protected void done() {
                try {
                    // El éxito se anuncia solo cuando todas las zonas se enviaron
                    if (get()) {
                        JOptionPane.showMessageDialog(MainView.this, "Grabación procesada y enviada con éxito.", "Éxito", JOptionPane.INFORMATION_MESSAGE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        finalizador.execute();
    }

    // Método para obtener el nombre de la PC
    private String obtenerNombrePC() {
        // COMPUTERNAME is set on Windows. HOSTNAME is often a shell variable that is not exported,
        // in which case the name falls back to "UnknownPC" and every such machine produces the
        // same file names.
        String nombrePC = System.getenv("COMPUTERNAME"); // Para Windows
        if (nombrePC == null || nombrePC.isEmpty()) {
            nombrePC = System.getenv("HOSTNAME"); // Alternativa para otros sistemas
        }
        if (nombrePC == null || nombrePC.isEmpty()) {
            nombrePC = "UnknownPC"; // Nombre por defecto si no se puede obtener
        }
        return nombrePC;
    }

    /**
     * Convierte un archivo WAV a un archivo MP3 utilizando JAVE.
     * 
     * @param wavFile Archivo WAV de entrada.
     * @param mp3File Archivo MP3 de salida.
     */
    private void convertWavToMp3(File wavFile, File mp3File) {
        try {
            // Configuración de los atributos de audio
            AudioAttributes audio = new AudioAttributes();
            // 128 kbps MP3 is about 16,000 bytes per second, so one minute is about 0.96 MB. The
            // channel count and sampling rate match the recording format, so no resampling is
            // requested.
            audio.setCodec("libmp3lame");
            audio.setBitRate(128000); // Calidad de 128 kbps
            audio.setChannels(2); // Número de canales
            audio.setSamplingRate(44100); // Frecuencia de muestreo

            // Configuración de los atributos de codificación
            EncodingAttributes attrs = new EncodingAttributes();
            attrs.setFormat("mp3");
            attrs.setAudioAttributes(audio);

            // Inicializar el codificador y convertir el archivo
            Encoder encoder = new IgnoreErrorEncoder();
            encoder.encode(wavFile, mp3File, attrs);
            System.out.println("Archivo convertido a MP3: " + mp3File.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, "Error al convertir a MP3: " + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    public boolean enviarArchivoPorFTP(String ipModulo, int zona, String nombreArchivo) {
        try {
            // Parámetros del servidor FTP
            String server = ipModulo.trim();// Utilizando solo la IP para la conexión FTP
            int port = FTP.DEFAULT_PORT; // Puerto FTP estándar
            String user = "pi";
            String password = "FTP_PASSWORD_PLACEHOLDER";

            // Ruta del archivo local
            String localFilePath = RUTA_VOZ + File.separator + nombreArchivo;

            // Ruta de destino en el servidor del módulo
            String remoteFilePath = "/audios/voceo/" + nombreArchivo; // El archivo se guarda en la carpeta
                                                                    // 'audios/voceo' del FTP

            // Verificar si el archivo local existe
            File archivoLocal = new File(localFilePath);
            if (!archivoLocal.exists()) {
                // A null parent centers the dialog on the screen. This method is called from
                // worker threads, not from the frame.
                JOptionPane.showMessageDialog(null, "El archivo local no existe: " + localFilePath, "Error",
                        JOptionPane.ERROR_MESSAGE);
                return false;
            }

            // Crear una instancia de FtpUploader y subir el archivo
            FtpUploader ftpUploader = new FtpUploader(server, port, user, password);
            boolean success = ftpUploader.uploadFile(localFilePath, remoteFilePath);

            // Si la carga no fue exitosa, mostrar un mensaje de error
            if (!success) {
                JOptionPane.showMessageDialog(null,
                        "Error al enviar el archivo al módulo con IP: " + ipModulo + " para la Zona " + zona, "Error",
                        JOptionPane.ERROR_MESSAGE);
            }
            return success;

        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Error durante el envío al servidor FTP: " + e.getMessage(), "Error",
                    JOptionPane.ERROR_MESSAGE);
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Carga los módulos desde el archivo de texto configurado previamente.
     */
    private Map<String, List<String>> cargarModulosDesdeArchivo() {
        Map<String, List<String>> modulos = new HashMap<>();
        try {
            // Leer las líneas del archivo de módulos
            List<String> lineas = FileManager.readFile(FolderManager.ARCHIVO_MODULOS); // Ruta del archivo de módulos

            // Procesar cada línea para extraer los datos
            for (String linea : lineas) {
                String[] partes = linea.split(",");

                // Verificar que la línea tenga al menos 2 elementos (nombre e IP) para evitar
                // errores de índice
                if (partes.length >= 2) {
                    String ipModulo = partes[1].trim(); // Obtener la IP del módulo y eliminar espacios extra

                    // Crear una lista para almacenar las zonas, tomando desde el índice 2 en
                    // adelante
                    List<String> zonas = new ArrayList<>(Arrays.asList(partes).subList(2, partes.length));

                    // Añadir el módulo y sus zonas al mapa
                    modulos.put(ipModulo, zonas);
                }
            }
        } catch (IOException e) {
            // On a read error the method returns an empty map, and the view shows only the filler
            // panel.
            JOptionPane.showMessageDialog(this, "Error al leer el archivo modulos.txt: " + e.getMessage(), "Error",
                    JOptionPane.ERROR_MESSAGE);
            e.printStackTrace(); // Imprimir el error en consola para depuración
        }
        return modulos;
    }

    /** Getter para botonConfig */
    public JButton getBotonConfig() {
        return botonConfig;
    }

    /** Getter para botonDeselec */
    public JButton getBotonDeselecTodos() {
        return botonDeselecTodos;
    }

    /** Getter para botonGrabar */
    public JButton getBotonGrabar() {
        return botonGrabar;
    }

    /** Getter para botonSalir */
    public JButton getBotonSalir() {
        return botonSalir;
    }

    /** Getter para botonSelecTodos */
    public JButton getBotonSelecTodos() {
        return botonSelecTodos;
    }

    /** Getter para listaZonasExistentes */
    public JList<String> getListaZonasExistentes() {
        // Devolver una lista con zonas de ejemplo
        JList<String> listaZonas = new JList<>();
        // Returns a new list with fixed entries on every call. It is not linked to the zone
        // panels.
        listaZonas.setListData(new String[] { "Zona1", "Zona2", "Zona3" }); // Ejemplo inicial
        return listaZonas;
    }

    /** Setter para botonGrabar */
    public void setBotonGrabar(JButton botonGrabar) {
        // Listeners added in initComponents stay on the previous button. The recording style
        // changes go to whatever this field holds.
        this.botonGrabar = botonGrabar;
    }

    /**
     * Devuelve el JLabel que indica el estado de grabación.
     * 
     * @return Siempre null.
     */
    public JLabel getLabelGrabando() {
        return labelGrabando;
    }

    /**
     * Libera los recursos al cerrar la ventana.
     */
    @Override
    public void dispose() {
        super.dispose();
    }
}
