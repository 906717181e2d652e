/*
 * Maps a Transaction response into a withdrawal row model, formatting its timestamp with the
 * package-level dateFormat.
 */
package com.ixbeno.items.withdraw

import com.ixbeno.content.response.Transaction

fun Transaction.toWithdrawModel(): ItemWithdrawModel {
    val dateFormat = com.ixbeno.dateFormat
    // transaction_time is in seconds
    val date = dateFormat.format(transaction_time.toLong() * 1000);
    // count becomes the row's money field, while type and balance pass through unchanged.
    return ItemWithdrawModel(date, type, count, balance)
}
