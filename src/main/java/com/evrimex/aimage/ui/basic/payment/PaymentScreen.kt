/*
 * Membership purchase screen. A picture repeats without end and scrolls by itself behind a
 * foreground column. That column holds a back button, headings and a bottom card, where the user
 * picks a product and a payment method. Every choice lives in PaymentState. Product cards write
 * pickedProduct, the method rows write pickedPaymentMethod, and the pay button runs the action
 * that paymentAction builds for the state. The pay button stays disabled until a product is
 * picked. The agreement link under it calls navigateToPrivacy, and ProcessDialog shows
 * state.processStatus on top of everything.
 */
package com.evrimex.aimage.ui.basic.payment

import androidx.annotation.DrawableRes
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.InfiniteAnimationPolicy
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withLink
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.evrimex.aimage.R
import com.evrimex.aimage.ui.basic.payment.state.PaymentState
import com.evrimex.aimage.ui.basic.payment.state.rememberPaymentState
import com.evrimex.aimage.widget.ProcessDialog
import com.evrimex.aimage.widget.ProcessStatus
import com.renrevik.concentrate.constants.PaymentMethod

/**
 * The state leaves the screen through navigateUp as soon as the user is a VIP.
 */
@Composable
fun PaymentScreen(
    navigateUp: () -> Unit,
    navigateToPrivacy: () -> Unit,
) {
    // The remembered state provides the product list, the current picks and the process status
    // read below.
    val state = rememberPaymentState(navigateUp)
    // Surface stacks its children in order: the background list first, the content over it, and
    // the dialog last.
    Surface(modifier = Modifier.fillMaxSize()) {
        // The background repeats the picture endlessly and scrolls by itself; the user cannot drag it.
        val columnState = rememberLazyListState()
        // Because it is keyed on the list state, the scroll starts once and is cancelled when the
        // screen leaves composition.
        LaunchedEffect(columnState) {
            // The scroll never ends; where an InfiniteAnimationPolicy is set (e.g. under a test
            // clock) it is run through that policy, as infinite transitions are.
            val policy = coroutineContext[InfiniteAnimationPolicy]
            // When no policy is in the context, the scroll runs directly in this effect's
            // coroutine.
            if (policy == null) autoScrollColumn(columnState)
            else policy.onInfiniteOperation { autoScrollColumn(columnState) }
        }
        // userScrollEnabled = false blocks the user's drags, but scrolling driven through
        // columnState still moves the list.
        LazyColumn(
            state = columnState,
            modifier = Modifier.fillMaxSize(),
            userScrollEnabled = false
        ) {
            // Int.MAX_VALUE copies of one picture make a list that is practically unbounded. Items
            // are composed lazily, so only the visible copies exist at any time.
            items(Int.MAX_VALUE) {
                // FillWidth together with fillMaxWidth scales each copy to the screen width and
                // keeps its aspect ratio, so the copies stack with no gaps.
                Image(
                    painter = painterResource(id = R.drawable.payment_background),
                    contentDescription = null,
                    modifier = Modifier.fillMaxWidth(),
                    contentScale = ContentScale.FillWidth
                )
            }
        }
        // Drawn after the list, so it sits above the moving background.
        PaymentContent(state, navigateUp, navigateToPrivacy)
        // Drawn last, so progress and result dialogs appear above both the background and the
        // content.
        ProcessDialog(state.processStatus) { state.processStatus = ProcessStatus.Dismiss }
    }
}

/**
 * Foreground of the screen: the headings at the top, then a weighted spacer that pushes the
 * purchase card to the bottom edge.
 */
@Composable
private fun PaymentContent(
    state: PaymentState,
    navigateUp: () -> Unit,
    navigateToPrivacy: () -> Unit,
) {
    Column(modifier = Modifier.fillMaxSize()) {
        // statusBarsPadding keeps the back button clear of the status bar, because the activity
        // draws edge to edge.
        IconButton(onClick = navigateUp, modifier = Modifier.statusBarsPadding()) {
            Icon(painter = painterResource(id = R.drawable.ic_back), contentDescription = null)
        }
        Text(
            text = "开通会员",
            modifier = Modifier.padding(start = 16.dp),
            color = Color.White,
            fontSize = 32.sp,
            fontWeight = FontWeight.Bold
        )
        Text(
            text = "解锁全部AI魔术工具，不限次数使用",
            modifier = Modifier.padding(start = 16.dp, top = 4.dp),
            color = Color.White
        )
        // The spacer takes all the leftover height, so the card below always rests at the bottom
        // however tall it is.
        Spacer(modifier = Modifier.weight(1f))
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp),
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)
        ) {
            // navigationBarsPadding keeps the card's controls above the navigation bar while the
            // card's colour runs behind it.
            Column(modifier = Modifier.navigationBarsPadding().padding(16.dp)) {
                // One card per product; the picked one gets a primary outline.
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // A product counts as picked when its id equals pickedProduct's id. While
                    // pickedProduct is null, no card is outlined.
                    state.products.forEach { product ->
                        val picked = product.id == state.pickedProduct?.id
                        // weight(1f) splits the row evenly. For example, three products each get a
                        // third of the width left after the two 8 dp gaps.
                        Card(
                            onClick = { state.pickedProduct = product },
                            modifier = Modifier.weight(1f),
                            shape = RoundedCornerShape(12.dp),
                            border = BorderStroke(
                                2.dp,
                                if (picked) MaterialTheme.colorScheme.primary else Color.LightGray
                            )
                        ) {
                            Column(
                                modifier = Modifier.fillMaxWidth().padding(vertical = 16.dp),
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                Text(text = product.name)
                                Text(
                                    text = product.price,
                                    modifier = Modifier.padding(top = 8.dp),
                                    fontSize = 20.sp,
                                    fontWeight = FontWeight.Bold
                                )
                            }
                        }
                    }
                }
                // Both rows write pickedPaymentMethod, and each compares it against its own
                // constant, so at most one radio button is selected.
                PaymentMethodItem(
                    R.drawable.ic_payment_wechat,
                    "微信支付",
                    state.pickedPaymentMethod == PaymentMethod.WECHAT
                ) { state.pickedPaymentMethod = PaymentMethod.WECHAT }
                PaymentMethodItem(
                    R.drawable.ic_payment_alipay,
                    "支付宝支付",
                    state.pickedPaymentMethod == PaymentMethod.ALIPAY
                ) { state.pickedPaymentMethod = PaymentMethod.ALIPAY }
                // remember(state) builds the click action once per state object rather than on
                // every recomposition. The button is enabled once a product is picked; the payment
                // method is not checked here.
                Button(
                    onClick = remember(state) { paymentAction(state) },
                    modifier = Modifier.fillMaxWidth().padding(top = 16.dp),
                    enabled = state.pickedProduct != null,
                    shape = RoundedCornerShape(8.dp)
                ) {
                    Text(text = "立即支付")
                }
                // Only the agreement title is a link. Clicking it calls navigateToPrivacy, and the
                // rest of the sentence is plain text.
                Text(
                    text = buildAnnotatedString {
                        append("支付即表示已阅读并同意")
                        // The tag only labels the annotation; the click is handled by the trailing
                        // lambda.
                        withLink(
                            LinkAnnotation.Clickable(
                                tag = "《用户协议》",
                                styles = TextLinkStyles(
                                    style = SpanStyle(color = MaterialTheme.colorScheme.primary)
                                )
                            ) { navigateToPrivacy() }
                        ) {
                            append("《用户协议》")
                        }
                    },
                    modifier = Modifier.align(Alignment.CenterHorizontally).padding(top = 8.dp),
                    fontSize = 10.sp
                )
            }
        }
    }
}

/**
 * One payment choice: an icon, a name that fills the free width, and a radio button. Only the
 * radio button reacts to taps, because the row itself has no click handler.
 */
@Composable
private fun PaymentMethodItem(
    @DrawableRes iconRes: Int,
    name: String,
    selected: Boolean,
    onSelect: () -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            painter = painterResource(id = iconRes),
            contentDescription = null,
            modifier = Modifier.size(24.dp)
        )
        // weight(1f) pushes the radio button to the end of the row.
        Text(text = name, modifier = Modifier.padding(start = 8.dp).weight(1f))
        RadioButton(selected = selected, onClick = onSelect)
    }
}
