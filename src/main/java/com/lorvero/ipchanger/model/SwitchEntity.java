/*
 * Carries one switch record as a serializable bean: area, city, a numeric code, an intranet IP, a
 * toggle flag, a line id, a message, credentials and a proxy model. Every String getter maps null
 * to an empty string, so callers can compare or display fields without null checks, while the int
 * fields read 0 until set.
 */
package com.lorvero.ipchanger.model;

import java.io.Serializable;

/**
 * Implements Serializable without an explicit serialVersionUID, so the JVM computes one from the
 * class shape and adding or removing a field makes older serialized copies fail to deserialize.
 */
public class SwitchEntity implements Serializable {
    private String area;
    private String city;
    /**
     * Stays 0 until setCode is called, so a 0 cannot be told apart from an unset code.
     */
    private int code;
    private String intranet_ip;
    private int is_toggle;
    private int line_id;
    private String message;
    private String password;
    private String proxy_model;
    private String username;

    public String getArea() {
        if (area == null)  return "";
        return area;
    }

    public String getCity() {
        if (city == null)  return "";
        return city;
    }

    public int getCode() {
        return this.code;
    }

    public String getIntranet_ip() {
        if (intranet_ip == null) {
            return "";
        }
        return this.intranet_ip;
    }

    public int getIs_toggle() {
        return this.is_toggle;
    }

    public int getLine_id() {
        return this.line_id;
    }

    public String getMessage() {
        if (message == null) {
            return "";
        }
        return this.message;
    }

    public String getPassword() {
        if (password == null) {
            return "";
        }
        return this.password;
    }

    public String getProxy_model() {
        if (proxy_model == null) {
            return "";
        }
        return this.proxy_model;
    }

    public String getUsername() {
        if (username == null) {
            return "";
        }
        return this.username;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCode(int i) {
        this.code = i;
    }

    public void setIntranet_ip(String str) {
        this.intranet_ip = str;
    }

    public void setIs_toggle(int i) {
        this.is_toggle = i;
    }

    public void setLine_id(int i) {
        this.line_id = i;
    }

    public void setMessage(String str) {
        this.message = str;
    }

    public void setPassword(String str) {
        this.password = str;
    }

    public void setProxy_model(String str) {
        this.proxy_model = str;
    }

    public void setUsername(String str) {
        this.username = str;
    }
}
