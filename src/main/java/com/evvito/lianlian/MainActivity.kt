/*
 * Activity entry point that, on creation, sets its content to the Compose tree built by App().
 */
package com.evvito.lianlian

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { 
            App() 
        }
    }
}
