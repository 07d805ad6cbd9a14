/*
 * Reconfigures the activity's curl view on every size change, choosing view mode and margins from
 * whether the area is wider than tall.
 */
package com.galvivio.shahzadeh;

class CurlSizeListener implements SizeListener {

    final CurlActivity activity;

    CurlSizeListener(CurlActivity curlActivity) {
        activity = curlActivity;
    }

    // Landscape shows two pages without margins, portrait one page with margins.
    @Override
    public void onSizeChanged(int width, int height) {
        // A square area takes the portrait branch, since only a strictly wider one counts as
        // landscape.
        if (width > height) {
            activity.curlView.setViewMode(2);
            activity.curlView.setMargins(0.0f, 0.0f, 0.0f, 0.0f);
        } else {
            activity.curlView.setViewMode(1);
            activity.curlView.setMargins(0.1f, 0.1f, 0.1f, 0.1f);
        }
    }
}
