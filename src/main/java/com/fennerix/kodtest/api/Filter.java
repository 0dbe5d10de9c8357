/*
 * Turns a query string of the form field=value into a predicate over ApiObjects. A null or blank
 * string yields a filter that accepts every item. Malformed input is rejected at construction with
 * a 400 Bad Request error.
 */
package com.fennerix.kodtest.api;

import com.fennerix.kodtest.service.WebErrorException;

import java.util.Objects;
import java.util.function.Predicate;

import javax.ws.rs.core.Response;

public class Filter<T extends ApiObject> implements Predicate<T> {

  private final String propKey;
  private final String propValue;

  public Filter(String filter) {
    if (filter == null || filter.isBlank()) {
      propKey = null;
      propValue = null;
    } else {
      // Splits at the first '=', so "name=a=b" gives the key name and the value a=b. A blank key
      // or a blank value is refused.
      int separator = filter.indexOf('=');
      if (separator < 0) {
        throw new WebErrorException(Response.Status.BAD_REQUEST, "Invalid filter. Syntax is field=value");
      }
      propKey = filter.substring(0, separator);
      propValue = filter.substring(separator + 1);
      if (propKey == null || propKey.isBlank()) {
        throw new WebErrorException(Response.Status.BAD_REQUEST, "Invalid filter. Syntax is field=value");
      }
      if (propValue == null || propValue.isBlank()) {
        throw new WebErrorException(Response.Status.BAD_REQUEST, "Invalid filter. Syntax is field=value");
      }
    }
  }

  @Override
  public boolean test(T item) {
    if (propKey == null || propValue == null) {
      return true;
    }
    Object value;
    if ("objectType".equals(propKey)) {
      value = item.objectType;
    } else if ("id".equals(propKey)) {
      value = item.id;
    } else {
      value = item.getProperty(propKey);
    }
    // Compares string forms, case-sensitively. Boolean true matches "true", an enum matches its
    // name such as INTERNAL, and a null value becomes the text "null".
    return Objects.equals(propValue, "" + value);
  }
}
