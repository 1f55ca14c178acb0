/*
 * A texture view's model, holding just ViewModel's view and size.
 */
package com.tordaza.external.displaycrawler.internal.model.view;

public class TextureViewModel extends ViewModel {
}
