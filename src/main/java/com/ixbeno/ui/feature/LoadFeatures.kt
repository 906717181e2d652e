/*
 * Event that makes FeatureViewModel fetch prices and start the expiry countdown.
 */
package com.ixbeno.ui.feature

object LoadFeatures : FeatureEvent()
