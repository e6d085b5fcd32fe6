/*
 * Holder for one settings step: its step label, an int image value and a message text, all fixed
 * at construction.
 */
package com.veltevo.Models;

public class SettingsM {
    String step;
    int image;
    String message;

    public SettingsM(String step, int image, String message) {
        this.step = step;
        this.image = image;
        this.message = message;
    }

    public String getStep() {
        return step;
    }

    public String getMessage() {
        return message;
    }

    public int getImage() {
        return image;
    }
}
