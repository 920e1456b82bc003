// Stand-in for RoundCorners (com.kproduce.roundcorners): the stroke colour setter the Round* views share over their RoundHelper.
package com.kproduce.roundcorners;

interface RoundStroke {
    RoundHelper roundHelper();

    default void setStrokeColor(int color) {
        roundHelper().setStrokeColor(color);
    }
}
