/*
 * Serializable record of one type entry, made of a picture, a name and an id, all strings and
 * fixed after construction.
 */
package com.syvolin.car.camera.model;

import java.io.Serializable;

public class SquareTypeInfoData implements Serializable{

    private String typePic;
    private String typeName;
    private String typeId;

    /**
     * Arguments come in the order picture, name, id; callers depend on that order, not on the
     * order in which the fields are assigned.
     */
    public SquareTypeInfoData(String typePic, String typeName, String typeId) {
        this.typeId = typeId;
        this.typeName = typeName;
        this.typePic = typePic;
    }

    public String getTypePic() {
        return typePic;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getTypeId() {
        return typeId;
    }
}
