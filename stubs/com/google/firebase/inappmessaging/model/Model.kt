// Stand-in for Firebase In-App Messaging's model: a shown message and the action a person tapped.
package com.google.firebase.inappmessaging.model

open class InAppMessage

class Action(val actionUrl: String?)
