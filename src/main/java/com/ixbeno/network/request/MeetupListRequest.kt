/*
 * Fetches meetups through the shared list-request base with a GetMeetups model, adding nothing.
 */
package com.ixbeno.network.request

import com.ixbeno.content.request.GetMeetups
import com.ixbeno.content.response.Meetup
import com.ixbeno.network.base.BaseListRequest

class MeetupListRequest : BaseListRequest<Meetup>(GetMeetups()) {

}
