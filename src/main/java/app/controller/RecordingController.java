package app.controller;

import app.util.MicRecorder;

import java.io.File;

public class RecordingController {
    private MicRecorder recorder = new MicRecorder();
    private String outputDirectory = "grabaciones/";

    public RecordingController() {
        // Asegurarse de que el directorio exista
        new File(outputDirectory).mkdirs();
    }

    // Método para iniciar la grabación
    public void startRecording() {
        String outputPath = outputDirectory + "output.wav";
        recorder.startRecording(outputPath);
    }

    // Método para detener la grabación y convertir el archivo
    public void stopRecordingAndConvert() {
        recorder.stopRecording();
        String wavPath = outputDirectory + "output.wav";
        String mp3Path = outputDirectory + "output.mp3";
        recorder.convertToMp3(wavPath, mp3Path);
    }
}
