/*
 * Unchecked error raised with a message about an image type.
 */
package com.cyrovik.dashboardhub.exceptions;

public class ImageTypeException extends RuntimeException{

    public ImageTypeException(String message){
        super(message);
    }
}
