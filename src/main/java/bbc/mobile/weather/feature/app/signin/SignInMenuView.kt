/*
 * Inflates a settings sign-in panel and drives it through the SignInMenu members. One group holds
 * sign-in and register buttons, and a sign-out group holds the user's name and avatar.
 * setIsSignedIn chooses which group is visible, and setSignOutUsername fills the name and avatar.
 * Every view is looked up once at construction, so the layout must contain each id used here.
 */
package bbc.mobile.weather.feature.app.signin

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import bbc.mobile.weather.R
import rg.AvatarDrawableFactory
import s7.SignInMenu
import w7.ViewUtils

class SignInMenuView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(
        context,
        attrs,
        defStyleAttr
), SignInMenu {
    /**
     * This block must stay above the view fields. Kotlin runs init blocks and property
     * initializers in source order, so if the layout were not inflated first, each findViewById
     * would find nothing and the non-null fields would fail.
     */
    init {
        inflate(context, R.layout.settings_sign_in, this)
    }

    private val signInGroup: Group = findViewById(R.id.sign_in_group)
    private val signOutGroup: ConstraintLayout = findViewById(R.id.sign_out_group)
    private val signInButton: Button = findViewById(R.id.sign_in_button)
    private val registerButton: Button = findViewById(R.id.register_button)
    private val username: TextView = findViewById(R.id.username)
    private val userAvatar: ImageView = findViewById(R.id.user_avatar)

    /**
     * Reading this property always returns null, while assigning it attaches the listener to the
     * sign-in button. The other two listeners work the same way, except that the sign-out one is
     * set on the whole sign-out group.
     */
    override var signInButtonListener: View.OnClickListener?
        get() = null
        set(value) = signInButton.setOnClickListener(value)

    override var registerButtonListener: View.OnClickListener?
        get() = null
        set(value) = registerButton.setOnClickListener(value)

    override var signOutButtonListener: View.OnClickListener?
        get() = null
        set(value) = signOutGroup.setOnClickListener(value)

    init {
        ViewUtils.setContentDescription(
                signInButton,
                context.getString(R.string.sign_in_button_action_cd)
        )

        ViewUtils.setContentDescription(
                registerButton,
                context.getString(R.string.register_button_action_cd)
        )
    }

    /**
     * Exactly one group is visible at a time: signed in shows only the sign-out group, and signed
     * out shows only the sign-in group.
     */
    override fun setIsSignedIn(isSignedIn: Boolean) {
        signInGroup.visibility = if (isSignedIn) {
            View.GONE
        } else {
            View.VISIBLE
        }

        signOutGroup.visibility = if (isSignedIn) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * A null or blank name falls back to the ic_bbc_id_inverse drawable and the signed_in text.
     * Otherwise the name is shown as given, with an avatar built at avatar_size pixels from its
     * uppercased first character, so "alice" gives "A".
     */
    override fun setSignOutUsername(value: String?) {
        var usernameText = value
        val usernameAvatar: Drawable?
        if (value.isNullOrBlank()) {
            usernameAvatar = i.a_2.a(context, R.drawable.ic_bbc_id_inverse)
            usernameText = context.getString(R.string.signed_in)
        } else {
            val size =
                    resources.getDimensionPixelSize(R.dimen.avatar_size)
            val initial = value.first().uppercaseChar()
            usernameAvatar = AvatarDrawableFactory.create(context, size, initial.toString())
        }

        username.text = usernameText
        userAvatar.setImageDrawable(usernameAvatar)
    }
}
