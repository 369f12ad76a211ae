/*
 * Unchecked exception that adds nothing to RuntimeException, so only its type tells it apart.
 */
package ru.alsano.core;

public class NoAuthorizeException extends RuntimeException {

}
