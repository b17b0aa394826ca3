// Stand-in for AAChartCore-Kotlin (not served): the app only creates an empty chart model.
package com.aachartmodel.aainfographics.AAInfographicsLib.AAChartCreator;

public class AAChartModel {
}
