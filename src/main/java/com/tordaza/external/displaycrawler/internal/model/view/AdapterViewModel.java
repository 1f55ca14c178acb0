/*
 * An adapter view's model, with nothing beyond ViewGroupModel's data.
 */
package com.tordaza.external.displaycrawler.internal.model.view;

public class AdapterViewModel extends ViewGroupModel {
}
