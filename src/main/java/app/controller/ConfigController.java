/*
 * Holds the ConfigView it is built with and hands it back through a getter.
 */
package app.controller;

import app.view.ConfigView;

public class ConfigController {

    private ConfigView configView;

    public ConfigController(ConfigView configView) {
        this.configView = configView;
    }

    public ConfigView getConfigView() {
        return configView;
    }
}
