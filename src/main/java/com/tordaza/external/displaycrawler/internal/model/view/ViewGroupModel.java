/*
 * A view group's model; it adds nothing to ViewModel's view and size.
 */
package com.tordaza.external.displaycrawler.internal.model.view;

public class ViewGroupModel extends ViewModel {
}
