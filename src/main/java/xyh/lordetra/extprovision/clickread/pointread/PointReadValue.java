/*
 * NameAndValue subtype for MoreInfo entries such as subject, page counts and the FirstParity
 * default.
 */
package xyh.lordetra.extprovision.clickread.pointread;

import xyh.lordetra.extprovision.publicmod.common.NameAndValue;

public class PointReadValue extends NameAndValue {
}
