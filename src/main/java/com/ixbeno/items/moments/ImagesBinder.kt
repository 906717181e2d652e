/*
 * Picks a layout for a moment's images under thisRun from the list size, then loads each URL
 * through its own GlideBuilder. No images hides every container, one image fills the single square
 * slot, and two to four fill multiImage0 to multiImage3 across the top and bottom rows. Each load
 * gets a placeholder value from dpToPx: 180 for the single slot and 120 for each grid cell. Every
 * matched branch sets all three containers' visibility, so the container state does not depend on
 * an earlier bind of the same view. Lists of five or more match no branch and change nothing.
 */
package com.ixbeno.items.moments

import android.view.View
import android.widget.LinearLayout
import com.torririx.base.util.ex.ResourceUtils
import com.ixbeno.ViewIds
import com.ixbeno.utils.extensions.GlideBuilder
import com.ixbeno.widgets.SquareImageView
import com.ixbeno.widgets.SquareLayout

class ImagesBinder(
    private val thisRun: View
) : Function1<List<String>, Unit> {
    // One image uses the single large slot; two to four images fill the grid rows.
    override fun invoke(images: List<String>) {
        // The branch is chosen by size alone, and URLs are not checked, so an empty string still
        // reaches GlideBuilder.
        when (images.size) {
            // With no images, all three containers are GONE, so the image block takes no space.
            0 -> {
                thisRun.findViewById<SquareLayout>(ViewIds.singleImageContainer).visibility = View.GONE
                thisRun.findViewById<LinearLayout>(ViewIds.rowTop).visibility = View.GONE
                thisRun.findViewById<LinearLayout>(ViewIds.rowBottom).visibility = View.GONE
            }
            // Both grid rows are hidden, so a view last bound with several images shows only the
            // single slot.
            1 -> {
                thisRun.findViewById<SquareLayout>(ViewIds.singleImageContainer).visibility = View.VISIBLE
                thisRun.findViewById<LinearLayout>(ViewIds.rowTop).visibility = View.GONE
                thisRun.findViewById<LinearLayout>(ViewIds.rowBottom).visibility = View.GONE
                val singleImage = thisRun.findViewById<SquareImageView>(ViewIds.singleImage)
                val glideBuilder = GlideBuilder(singleImage, images.first())
                // The single slot gets 180 dp converted to pixels, larger than the 120 used for
                // each grid cell.
                glideBuilder.setPlaceholderResDp(ResourceUtils.dpToPx(180))
                glideBuilder.into()
            }
            // Two images use multiImage0 and multiImage1, with the top row visible and the bottom
            // row GONE.
            2 -> {
                thisRun.findViewById<SquareLayout>(ViewIds.singleImageContainer).visibility = View.GONE
                thisRun.findViewById<LinearLayout>(ViewIds.rowTop).visibility = View.VISIBLE
                thisRun.findViewById<LinearLayout>(ViewIds.rowBottom).visibility = View.GONE
                val image0 = thisRun.findViewById<SquareImageView>(ViewIds.multiImage0)
                val glideBuilder0 = GlideBuilder(image0, images[0])
                glideBuilder0.setPlaceholderResDp(ResourceUtils.dpToPx(120))
                glideBuilder0.into()
                val image1 = thisRun.findViewById<SquareImageView>(ViewIds.multiImage1)
                val glideBuilder1 = GlideBuilder(image1, images[1])
                glideBuilder1.setPlaceholderResDp(ResourceUtils.dpToPx(120))
                glideBuilder1.into()
            }
            3 -> {
                thisRun.findViewById<SquareLayout>(ViewIds.singleImageContainer).visibility = View.GONE
                thisRun.findViewById<LinearLayout>(ViewIds.rowTop).visibility = View.VISIBLE
                thisRun.findViewById<LinearLayout>(ViewIds.rowBottom).visibility = View.VISIBLE
                // multiImage3 is INVISIBLE rather than GONE, so it keeps its layout space while
                // showing nothing.
                thisRun.findViewById<SquareImageView>(ViewIds.multiImage3).visibility = View.INVISIBLE
                val image0 = thisRun.findViewById<SquareImageView>(ViewIds.multiImage0)
                val glideBuilder0 = GlideBuilder(image0, images[0])
                glideBuilder0.setPlaceholderResDp(ResourceUtils.dpToPx(120))
                glideBuilder0.into()
                val image1 = thisRun.findViewById<SquareImageView>(ViewIds.multiImage1)
                val glideBuilder1 = GlideBuilder(image1, images[1])
                glideBuilder1.setPlaceholderResDp(ResourceUtils.dpToPx(120))
                glideBuilder1.into()
                val image2 = thisRun.findViewById<SquareImageView>(ViewIds.multiImage2)
                val glideBuilder2 = GlideBuilder(image2, images[2])
                glideBuilder2.setPlaceholderResDp(ResourceUtils.dpToPx(120))
                glideBuilder2.into()
            }
            4 -> {
                thisRun.findViewById<SquareLayout>(ViewIds.singleImageContainer).visibility = View.GONE
                thisRun.findViewById<LinearLayout>(ViewIds.rowTop).visibility = View.VISIBLE
                thisRun.findViewById<LinearLayout>(ViewIds.rowBottom).visibility = View.VISIBLE
                // multiImage3 is set back to VISIBLE because an earlier bind with three images may
                // have left it INVISIBLE on this same view.
                thisRun.findViewById<SquareImageView>(ViewIds.multiImage3).visibility = View.VISIBLE
                val image0 = thisRun.findViewById<SquareImageView>(ViewIds.multiImage0)
                val glideBuilder0 = GlideBuilder(image0, images[0])
                glideBuilder0.setPlaceholderResDp(ResourceUtils.dpToPx(120))
                glideBuilder0.into()
                val image1 = thisRun.findViewById<SquareImageView>(ViewIds.multiImage1)
                val glideBuilder1 = GlideBuilder(image1, images[1])
                glideBuilder1.setPlaceholderResDp(ResourceUtils.dpToPx(120))
                glideBuilder1.into()
                val image2 = thisRun.findViewById<SquareImageView>(ViewIds.multiImage2)
                val glideBuilder2 = GlideBuilder(image2, images[2])
                glideBuilder2.setPlaceholderResDp(ResourceUtils.dpToPx(120))
                glideBuilder2.into()
                // Indexes 0 to 3 always exist here, since this branch runs only when the size is
                // exactly 4.
                val image3 = thisRun.findViewById<SquareImageView>(ViewIds.multiImage3)
                val glideBuilder3 = GlideBuilder(image3, images[3])
                glideBuilder3.setPlaceholderResDp(ResourceUtils.dpToPx(120))
                glideBuilder3.into()
            }
        }
    }
}
