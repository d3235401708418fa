package com.zentelix.videoswassap.data.Api.Models;

/**
 * One video of the web service. Every value is a String, and the snake_case field names are the
 * JSON keys, as in Questions.
 */
public class Videos {

    private String
            label,
            updated_at,
            size,
            thumb,
            file_high;

    public String getLabel() {
        return label;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public String getSize() {
        return size;
    }

    public String getThumb() {
        return thumb;
    }

    public String getFile_high() {
        return file_high;
    }
}
