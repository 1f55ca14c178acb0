/*
 * A Compose view-group model, adding nothing to ViewGroupModel.
 */
package com.tordaza.external.displaycrawler.internal.model.view;

public class AbstractComposeViewModel extends ViewGroupModel {
}
