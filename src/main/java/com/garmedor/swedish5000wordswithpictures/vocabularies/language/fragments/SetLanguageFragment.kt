package com.garmedor.swedish5000wordswithpictures.vocabularies.language.fragments

import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.garmedor.swedish5000wordswithpictures.R
import com.garmedor.swedish5000wordswithpictures.app_introductions.SetupDataViewModel
import com.garmedor.swedish5000wordswithpictures.settings.helpers.translation.Translator

/**
 * The intro's last page: picks the language the translated texts are shown in, and shows how far
 * the data setup has got.
 */
class SetLanguageFragment : Fragment(R.layout.fragment_set_language) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val codes = resources.getStringArray(R.array.language_codes)
        val languages = view.findViewById<ListView>(R.id.lvLanguages)
        languages.adapter = ArrayAdapter(
            requireContext(),
            android.R.layout.simple_list_item_single_choice,
            resources.getStringArray(R.array.language_names)
        )
        if (Translator.language in codes) {
            languages.setItemChecked(codes.indexOf(Translator.language), true)
        }
        languages.setOnItemClickListener { _, _, position, _ ->
            Translator.language = codes[position]
        }

        // The activity's view model, the one whose creation started the setup.
        val setupDataViewModel = ViewModelProvider(requireActivity())[SetupDataViewModel::class.java]
        val dataProgress = view.findViewById<TextView>(R.id.tvDataProgress)
        setupDataViewModel.downloadProgress.observe(viewLifecycleOwner) { progress ->
            // Later files still report progress; once the data is ready or failed, that stays shown.
            if (setupDataViewModel.isDownloadFinished.value == null) {
                dataProgress.text = getString(R.string.data_progress, progress)
            }
        }
        setupDataViewModel.isDownloadFinished.observe(viewLifecycleOwner) { finished ->
            dataProgress.setText(if (finished) R.string.data_ready else R.string.data_failed)
        }
    }
}
