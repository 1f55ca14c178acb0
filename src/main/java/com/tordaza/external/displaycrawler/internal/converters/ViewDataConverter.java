package com.tordaza.external.displaycrawler.internal.converters;

/**
 * What turns a view into its model; the models take it along and read nothing from it.
 */
public interface ViewDataConverter {
}
