/*
 * Serializable pair of a display name and an activity class.
 */
package cn.solnero.androidpdfxunjie.bean;

import java.io.Serializable;

public class AddItem implements Serializable {
    public String name;
    public Class activityClass;
}
