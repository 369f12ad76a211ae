package ru.alsano.api.data.dadata.model;

/**
 * One suggestion of an answer; the lists show its value.
 */
class DaDataSuggestion {
    String value;
}
