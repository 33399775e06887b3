/*
 * Bundles carousel entries and type entries into one Serializable object; both lists are public
 * fields stored as passed in, without copying.
 */
package com.syvolin.car.camera.model;

import java.io.Serializable;
import java.util.ArrayList;

public class SquareAllData implements Serializable{

    public ArrayList<CarouselData> listCarouselData;
    public ArrayList<SquareTypeInfoData> listTypeInfoData;

    public SquareAllData(ArrayList<CarouselData> listCarouselData, ArrayList<SquareTypeInfoData> listTypeInfoData) {
        this.listCarouselData = listCarouselData;
        this.listTypeInfoData = listTypeInfoData;
    }

}
