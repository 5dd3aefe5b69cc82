/*
 * Abstract base for results, holding text fields, a numeric code and level, and two JSON objects
 * that start empty.
 */
package com.huawei.fastapp;

import org.json.JSONObject;

public abstract class BaseResult {
  public String message;

  public String description;

  public int code;

  public int level;

  public String title;

  public String tag;

  public JSONObject headers = new JSONObject();

  public JSONObject extras = new JSONObject();
}
