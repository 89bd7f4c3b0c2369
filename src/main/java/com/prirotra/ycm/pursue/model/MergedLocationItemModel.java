/*
 * A Location subtype with no members of its own beyond a fixed serialVersionUID.
 */
package com.prirotra.ycm.pursue.model;

public class MergedLocationItemModel extends Location {

    private static final long serialVersionUID = -4278917302343633178L;

}
