/*
 * A text view's model; it keeps only ViewModel's view and size.
 */
package com.tordaza.external.displaycrawler.internal.model.view;

public class TextViewModel extends ViewModel {
}
