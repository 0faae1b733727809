/*
 * Hosts the app's Compose navigation: four routes (home, create, mybots, chat) inside a Scaffold
 * whose bottom bar appears only on home and mybots. Bot-creation input goes from the home screen
 * into the CreateTransfer singleton and a stored draft. The create route then reads it back,
 * preferring the in-memory copy. Finishing or cancelling creation resets the singleton and clears
 * the stored draft. The mybots route can set CreateTransfer.pendingFillSample before going home,
 * and the home route consumes that flag once to fill a sample.
 */
package com.ixvotix.app

import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.consumeWindowInsets
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.NavBackStackEntry
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.ixvotix.app.data.DeviceIdStore
import com.ixvotix.app.ui.chat.ChatScreen
import com.ixvotix.app.ui.chat.ChatViewModel
import com.ixvotix.app.ui.components.MakemeBottomBar
import com.ixvotix.app.ui.create.CreateProgressScreen
import com.ixvotix.app.ui.create.CreateViewModel
import com.ixvotix.app.ui.home.HomeScreen
import com.ixvotix.app.ui.home.HomeViewModel
import com.ixvotix.app.ui.mybots.MyBotsScreen
import com.ixvotix.app.ui.mybots.MyBotsViewModel
import com.ixvotix.app.ui.theme.BgChat
import com.ixvotix.app.ui.theme.MakemeTheme
import com.ixvotix.app.ui.theme.Motion

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 엣지 투 엣지 — 시스템 바를 투명화해 화면 전체를 차지하게 한다.
        //   · statusBarStyle  — 어두운 스타일(밝은 전경), 배경 투명.
        //   · navigationBarStyle — 밝은 스타일, 배경·스크림 모두 투명.
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.dark(Color.TRANSPARENT),
            navigationBarStyle = SystemBarStyle.light(Color.TRANSPARENT, Color.TRANSPARENT),
        )
        // Content is set only after enableEdgeToEdge, so the Compose tree draws under the
        // transparent system bars.
        setContent {
            MakeMeAppScreen()
        }
    }
}

/** The app's root: the theme around the navigation. */
@Composable
fun MakeMeAppScreen() {
    MakemeTheme { AppNav() }
}

/**
 * The current route string decides whether the bottom bar shows and which tab it highlights.
 */
@Composable
fun AppNav() {
    val navController = rememberNavController()
    val navBackStackEntry by navController.currentBackStackEntryAsState()
    // Before the back stack has an entry the route is null, so it becomes an empty string, which
    // hides the bottom bar.
    val currentRoute = navBackStackEntry?.destination?.route ?: ""

    // Only the two tab routes match; "create" and the chat pattern
    // "chat?botId={botId}&botName={botName}" never show the bar.
    val showBottomBar = currentRoute in listOf("home", "mybots")

    // Slide in from a quarter of the width while fading in (200ms)
    val enterTransition: AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition = {
        slideInHorizontally(tween(Motion.ScreenTransitionMs)) { fullWidth -> fullWidth / 4 } + fadeIn(tween(Motion.ScreenTransitionMs))
    }

    // Zero content insets plus consumeWindowInsets on the NavHost mean descendants that apply
    // window insets don't pad again by the Scaffold's padding.
    Scaffold(
        containerColor = BgChat,
        contentWindowInsets = WindowInsets(0, 0, 0, 0),
        bottomBar = {
            if (showBottomBar) {
                MakemeBottomBar(
                    activeRoute = currentRoute,
                    onNavigate = { route ->
                        navController.navigate(route) {
                            // Popping to home (kept) and launching single-top stops tab switches
                            // from stacking copies; for example, home→mybots→home leaves a single
                            // home entry.
                            popUpTo("home") { inclusive = false }
                            launchSingleTop = true
                        }
                    },
                )
            }
        },
    ) { innerPadding ->
        NavHost(
            navController = navController,
            startDestination = "home",
            enterTransition = enterTransition,
            exitTransition = { fadeOut(tween(Motion.ScreenTransitionMs)) },
            modifier = Modifier.padding(innerPadding).consumeWindowInsets(innerPadding),
        ) {
            composable("home") {
                val homeViewModel: HomeViewModel = viewModel()
                val context = LocalContext.current
                // This runs each time the home route enters composition. Resetting the flag after
                // filling means later returns to home don't refill unless mybots sets it again.
                LaunchedEffect(Unit) {
                    if (CreateTransfer.pendingFillSample) {
                        homeViewModel.fillSample()
                        CreateTransfer.pendingFillSample = false
                    }
                }
                // The inputs go to both the singleton and the device store before navigating, so
                // create still has a source when the singleton's conversation is blank.
                HomeScreen(
                    vm = homeViewModel,
                    onCreateClick = { conversation, speaker, consent, thirdPartyConsent ->
                        CreateTransfer.conversation = conversation
                        CreateTransfer.speaker = speaker
                        CreateTransfer.consent = consent
                        CreateTransfer.thirdPartyConsent = thirdPartyConsent
                        // Also persist the draft on the device
                        DeviceIdStore(context).saveCreateDraft(conversation, speaker, consent, thirdPartyConsent)
                        navController.navigate("create")
                    },
                )
            }

            composable("create") {
                val context = LocalContext.current
                // One store per entry; the same instance feeds the view model and the
                // clearCreateDraft calls.
                val store = remember { DeviceIdStore(context) }
                // Load from in-memory transfer first; fall back to persisted draft
                val pending = remember {
                    if (CreateTransfer.conversation.isNotBlank()) {
                        DeviceIdStore.CreateDraft(
                            CreateTransfer.conversation,
                            CreateTransfer.speaker,
                            CreateTransfer.consent,
                            CreateTransfer.thirdPartyConsent,
                        )
                    } else {
                        // With no stored draft either, the screen gets empty text and both
                        // consents unchecked.
                        store.loadCreateDraft() ?: DeviceIdStore.CreateDraft("", "", false, false)
                    }
                }
                // A factory is needed because CreateViewModel takes the store as a constructor
                // argument, which plain viewModel() can't supply.
                val createViewModel: CreateViewModel = viewModel(
                    factory = viewModelFactory { initializer { CreateViewModel(deviceStore = store) } }
                )
                // Both callbacks reset every CreateTransfer field and clear the draft. onDone then
                // navigates to mybots with home kept below it, while onCancel only pops back.
                CreateProgressScreen(
                    viewModel = createViewModel,
                    conversation = pending.conversation,
                    speaker = pending.speaker,
                    consent = pending.consent,
                    thirdPartyConsent = pending.thirdPartyConsent,
                    onDone = { _ ->
                        CreateTransfer.conversation = ""
                        CreateTransfer.speaker = ""
                        CreateTransfer.consent = false
                        CreateTransfer.thirdPartyConsent = false
                        store.clearCreateDraft()
                        navController.navigate("mybots") { popUpTo("home") { inclusive = false } }
                    },
                    onCancel = {
                        CreateTransfer.conversation = ""
                        CreateTransfer.speaker = ""
                        CreateTransfer.consent = false
                        CreateTransfer.thirdPartyConsent = false
                        store.clearCreateDraft()
                        navController.popBackStack()
                    },
                )
            }

            composable("mybots") {
                val myBotsViewModel: MyBotsViewModel = viewModel()
                val context = LocalContext.current
                // The device id is read once for this entry and passed to the screen.
                val deviceId = remember { DeviceIdStore(context).getDeviceId() }
                val myBotsState by myBotsViewModel.state.collectAsStateWithLifecycle()

                // Only onNavigateToHome sets the sample flag; onNavigateToDiscover goes home with
                // the same back-stack handling but without it.
                MyBotsScreen(
                    viewModel = myBotsViewModel,
                    deviceId = deviceId,
                    onOpenChat = { botId ->
                        val botName = myBotsViewModel.getBotName(botId)
                        navController.navigate("chat?botId=$botId&botName=${Uri.encode(botName)}")
                    },
                    onNavigateToDiscover = {
                        navController.navigate("home") { popUpTo("home") { inclusive = false }; launchSingleTop = true }
                    },
                    onNavigateToHome = {
                        CreateTransfer.pendingFillSample = true
                        navController.navigate("home") { popUpTo("home") { inclusive = false }; launchSingleTop = true }
                    },
                )
            }

            // Both arguments are optional query parameters with empty defaults, so the route still
            // matches when either is absent.
            composable(
                "chat?botId={botId}&botName={botName}",
                arguments = listOf(
                    navArgument("botId") { defaultValue = "" },
                    navArgument("botName") { defaultValue = "" },
                ),
            ) { backStackEntry ->
                val chatViewModel: ChatViewModel = viewModel()
                // A missing value becomes an empty string, matching the declared defaults.
                val botId = backStackEntry.arguments?.getString("botId") ?: ""
                val botName = backStackEntry.arguments?.getString("botName") ?: ""

                ChatScreen(
                    vm = chatViewModel,
                    botId = botId,
                    botName = botName,
                    onBack = { navController.popBackStack() },
                )
            }
        }
    }
}
