/*
 * Stand-in for the eu.inloop.viewmodel library, which no package registry serves: the base
 * activity of screens whose fragments carry view models.
 */
package eu.inloop.viewmodel.base;

import androidx.appcompat.app.AppCompatActivity;

public abstract class ViewModelBaseEmptyActivity extends AppCompatActivity {
}
