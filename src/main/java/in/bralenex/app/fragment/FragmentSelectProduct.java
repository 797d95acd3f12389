/*
 * Lists photo book products in a plain ListView, where each cover type is followed by every paper
 * option with its price. The list is rebuilt each time the view is created and shown through a
 * stock single-line ArrayAdapter. No click listener is set, so tapping a row does nothing.
 */
package in.bralenex.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import in.bralenex.app.R;

import java.util.ArrayList;
import java.util.List;

public class FragmentSelectProduct extends MyCustomFragment {
    private ListView listView;

    public static FragmentSelectProduct newInstance() {
        FragmentSelectProduct fragment = new FragmentSelectProduct();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_list, container, false);
        String[] covers = {"Soft Cover ", "Hard Cover "};
        String[] paperArray = {"Art Paper( Rs – 200 )", "Glossy Paper( Rs – 300 )", "Semi Glossy Paper( Rs – 400 )", "Matte Paper( Rs – 500 )",
                "Premium Glossy paper(Rs – 1000 )"};
        List<String> productList = new ArrayList<>();
        // The nested loops give 2 × (1 + 5) = 12 rows: "Soft Cover ", its five papers, then "Hard
        // Cover " and the same five papers again.
        for (int i = 0; i < covers.length; i++) {
            productList.add((covers[i]));
            for (int j = 0; j < paperArray.length; j++) {
                productList.add(paperArray[j]);
            }
        }
        // simple_list_item_1 shows each string as one row of text.
        ArrayAdapter adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, productList);

        listView = rootView.findViewById(R.id.listView);
        listView.setAdapter(adapter);
        return rootView;
    }


}
