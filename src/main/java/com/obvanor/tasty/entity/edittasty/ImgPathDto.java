/*
 * Holds three image path strings for a dish: a main image path, a dish card path and a dish
 * favourite path.
 */
package com.obvanor.tasty.entity.edittasty;

public class ImgPathDto {

    public String imgPath; //122622049-sinfo-img-1436752918141_2448_1224.jpg
    public String dishCardPath; //122622049-sinfo-img-1436752918141_900_709.jpg
    public String dishFavPath; //122622049-sinfo-img-1436752918141_550_420.jpg

}
