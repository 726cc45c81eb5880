/*
 * Typed NameAndValue for one catalog entry, filled from a Catalog tag's name and integer value.
 */
package xyh.lordetra.extprovision.clickread.pointread;

import xyh.lordetra.extprovision.publicmod.common.NameAndValue;

public class PointReadCatalog extends NameAndValue {
}
