/*
 * Holds a raw CSS string and reads it as text, int or float, giving null when parsing fails.
 */
package com.huawei.appgallery.foundation.ui.css.adapter.type;

public class CSSPrimitive implements CSSValue{

    private String value;

    public CSSPrimitive(String value){
        this.value = value;
    }

    public Integer asInt(){
        try{
            return Integer.parseInt(value);
        }catch(Exception e){
            return null;
        }
    }

    public Float asFloat(){
        // Catching Exception also covers the NullPointerException that parseFloat throws on a null
        // value.
        try{
            return Float.parseFloat(value);
        }catch(Exception e){
            return null;
        }
    }

    public String asString(){
        return value;
    }
}
