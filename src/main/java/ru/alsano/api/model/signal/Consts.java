/*
 * Shared JSON key names for signal records: id, message text, send date and user id.
 */
package ru.alsano.api.model.signal;

public class Consts {
    public static final String FIELD_ID = "ID";
    public static final String FIELD_MESSAGE = "SMESSAGE";
    public static final String FIELD_DATESEND = "DSEND";
    public static final String FIELD_IDUSER = "IDUSER";
}
